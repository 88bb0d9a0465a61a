/*
 * Describes the recipe time sections, whose codes and display names come from two parallel
 * string-array resources loaded once when the class initializes. Lookups go from code to name by
 * index. getSectionTypes collects the names from a list of sections, and getOtherRecipesSection
 * reports the sections that still lack a recipe. Instances are Parcelable, with the code written
 * before the name.
 */
package com.example.qzqcapp.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: RecipesSection
 * @Package com.example.qzqcapp.model
 * @Description: 制定食谱时段信息
 */
public class RecipesSection implements Parcelable {
    /**
     * These resources are read at class load, so the application instance must already exist when
     * any member of this class is first used.
     */
    private static Resources res = QzqceduApplication.getInstance().getResources();
    private static String[] sectionCodeArray = res.getStringArray(R.array.recipes_section_code);
    private static String[] sectionNameArray = res.getStringArray(R.array.recipes_section_name);

    public String sectionCode;
    public String sectionName;

    public RecipesSection(String sectionCode, String sectionName) {
        this.sectionCode = sectionCode;
        this.sectionName = sectionName;
    }

    public static String getSectionName(String sectionCode) {
        if(sectionCode == null) return null;
        // Linear search. The name at index i belongs to the code at index i, so both resource
        // arrays must be kept in the same order and length.
        for (int i = 0;i< sectionCodeArray.length;i++)
            if(sectionCodeArray[i].equals(sectionCode))
                return sectionNameArray[i];
        return null;
    }

    public static String[] getSectionTypes(List<RecipesSection> recipesSectionList) {
        String[] sectionTypes = new String[recipesSectionList.size()];
        for (int i=0;i<recipesSectionList.size();i++)
            sectionTypes[i] = recipesSectionList.get(i).sectionName;
        return sectionTypes;
    }

    public static String[] getSectionCodeArray() {
        // Returns the shared static array itself, so a caller that writes into it changes later
        // lookups.
        return sectionCodeArray;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionCode);
        dest.writeString(sectionName);
    }

    public static final Creator<RecipesSection> CREATOR = new Creator<RecipesSection>() {
        @Override
        public RecipesSection createFromParcel(Parcel parcel) {
            return new RecipesSection(parcel);
        }

        @Override
        public RecipesSection[] newArray(int i) {
            return new RecipesSection[i];
        }
    };

    public RecipesSection (Parcel in){
        sectionCode = in.readString();
        sectionName = in.readString();
    }

    public static ArrayList<RecipesSection> getOtherRecipesSection(List<RecipesInfo> recipesList) {
        ArrayList<RecipesSection> mRecipesSectionList = new ArrayList<>();
        // When the list size equals the number of sections, every section is treated as covered.
        // The empty list is then returned without comparing any codes.
        if(recipesList != null && recipesList.size() == sectionCodeArray.length) return mRecipesSectionList;       //所有时段都有 食谱，直接返回
        // Example: with sections A, B and C and recipes only in B, the loop returns new sections
        // for A and C in resource order. A null list returns every section.
        for(int i = 0;i< sectionCodeArray.length;i++) {
            RecipesSection recipes = new RecipesSection(sectionCodeArray[i], sectionNameArray[i]);
            boolean isExists = false;
            if(recipesList != null) {
                for(RecipesInfo item: recipesList) {
                    if(item.getSectionCode().equals(recipes.sectionCode)) {
                        isExists = true;
                        break;
                    }
                }
            }
            if (!isExists) {
                mRecipesSectionList.add(recipes);
            }
        }
        return mRecipesSectionList;
    }
}
