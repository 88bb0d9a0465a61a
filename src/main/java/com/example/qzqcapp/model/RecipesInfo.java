/*
 * Holds one recipe entry for a weekday and time section, and can be passed between components as a
 * Parcelable. parseResultWeekdayRecipes turns a JSON array into a list of entries. Each entry is
 * built by the main constructor, which fills sectionName by looking up the section code in
 * RecipesSection. The parcel write side and read side must keep the same field order. The read
 * side restores sectionName as stored rather than looking it up again.
 */
package com.example.qzqcapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipesInfo implements Parcelable {
    private String recipesID;
    private String weekdayCode;
    private String sectionCode;
    private String sectionName;
    private String detail;
    private String publishOpenID;

    public RecipesInfo(String recipesID, String weekdayCode, String sectionCode, String detail, String publishOpenID) {
        this.recipesID = recipesID;
        this.weekdayCode = weekdayCode;
        this.sectionCode = sectionCode;
        this.detail = detail;
        this.publishOpenID = publishOpenID;
        // Derived rather than passed in. It is null when sectionCode is null or is not among the
        // section codes in the resources. Calling setSectionCode later does not refresh it.
        this.sectionName = RecipesSection.getSectionName(sectionCode);
    }

    public String getRecipesID() {
        return recipesID;
    }

    public void setRecipesID(String recipesID) {
        this.recipesID = recipesID;
    }

    public String getWeekdayCode() {
        return weekdayCode;
    }

    public void setWeekdayCode(String weekdayCode) {
        this.weekdayCode = weekdayCode;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPublishOpenID() {
        return publishOpenID;
    }

    public void setPublishOpenID(String publishOpenID) {
        this.publishOpenID = publishOpenID;
    }

    public static List<RecipesInfo> parseResultWeekdayRecipes(String result) {
        List<RecipesInfo> recipesList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // JSON keys map to constructor arguments by position: rdcode to recipesID,
                // weekcode to weekdayCode, sectioncode to sectionCode, rdname to detail and openid
                // to publishOpenID. A missing key throws JSONException.
                RecipesInfo recipes = new RecipesInfo(
                        jsonObject.getString("rdcode"),
                        jsonObject.getString("weekcode"),
                        jsonObject.getString("sectioncode"),
                        jsonObject.getString("rdname"),
                        jsonObject.getString("openid")
                );
                recipesList.add(recipes);
            }
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and the entries parsed before the failure
            // are still returned. A bad element at index 3 yields a list of three, and a string
            // that is not a JSON array yields an empty list.
            e.printStackTrace();
        }
        return recipesList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor exactly, and writeString
        // accepts null fields.
        dest.writeString(recipesID);
        dest.writeString(weekdayCode);
        dest.writeString(sectionCode);
        dest.writeString(sectionName);
        dest.writeString(detail);
        dest.writeString(publishOpenID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RecipesInfo(Parcel in){
        recipesID = in.readString();
        weekdayCode = in.readString();
        sectionCode = in.readString();
        // sectionName is read back exactly as written, so an unknown code still yields a null
        // name.
        sectionName = in.readString();
        detail = in.readString();
        publishOpenID = in.readString();
    }

    public static final Creator<RecipesInfo> CREATOR = new Creator<RecipesInfo>() {
        @Override
        public RecipesInfo createFromParcel(Parcel parcel) {
            return new RecipesInfo(parcel);
        }

        @Override
        public RecipesInfo[] newArray(int i) {
            return new RecipesInfo[i];
        }
    };
}
