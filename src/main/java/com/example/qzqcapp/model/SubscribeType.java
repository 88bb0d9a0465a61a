/*
 * Describes a subscription category as a numeric code string plus a display name. The five int
 * constants are the codes. getGroup maps a display name back to its code string, and the
 * one-argument constructor maps a code to its display name. Both lookups compare against the same
 * string resources. Parcelling writes the code and then the name.
 */
package com.example.qzqcapp.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.R;

/**
 * @Title: SubscribeType
 * @Package com.example.qzqcapp.model
 * @Description:订阅类型
 */
public class SubscribeType implements Parcelable{
    /**
     * These values are shared by getGroup and the one-argument constructor, so changing one
     * changes the mapping in both directions.
     */
    public static final int TELL_STORY = 1;
    public static final int ONLINE_ANIMATION = 2;
    public static final int COMMUNITY = 3;
    public static final int MY_QA = 4;
    public static final int PARENTING_ENCYCLOPEDIA = 5;
    private String typeCode;
    private String typeName;

    public SubscribeType(String typeCode, String typeName) {
        this.typeCode = typeCode;
        this.typeName = typeName;
    }

    public SubscribeType(Parcel in) {
        this.typeCode = in.readString();
        this.typeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Code first, then name, matching the reads in the Parcel constructor.
        dest.writeString(typeCode);
        dest.writeString(typeName);
    }

    public static final Creator<SubscribeType> CREATOR = new Creator<SubscribeType>() {
        @Override
        public SubscribeType createFromParcel(Parcel in) {
            return new SubscribeType(in);
        }

        @Override
        public SubscribeType[] newArray(int size) {
            return new SubscribeType[size];
        }
    };

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static String getGroup(String subType,Context context) {
        // Starts at "2", so a subType matching no resource string still returns the online
        // animation code. subType must not be null because equals is called on it.
        String group = String.valueOf(ONLINE_ANIMATION);
        // Each branch compares against the localized resource text, so a name whose text equals
        // R.string.community returns "3".
        if (subType.equals(context.getString(R.string.online_animation)))
            group = String.valueOf(ONLINE_ANIMATION);
        else if (subType.equals(context.getString(R.string.community)))
            group = String.valueOf(COMMUNITY);
        else if (subType.equals(context.getString(R.string.tell_story)))
            group = String.valueOf(TELL_STORY);
        else if (subType.equals(context.getString(R.string.my_question_and_answer)))
            group = String.valueOf(MY_QA);
        else if (subType.equals(context.getString(R.string.parenting_encyclopedia)))
            group = String.valueOf(PARENTING_ENCYCLOPEDIA);
        return group;
    }

    /**
     * 如果typecode不足以提供typename的信息时
     * 根据typecode推断出typename
     * @param typeCode 订阅类型 typecode
     */
    public SubscribeType(String typeCode){
        // Display names come from the application context's string resources, so they follow the
        // device's current language.
        Context context = QzqceduApplication.getContext();
        // Integer.valueOf throws NumberFormatException for a non-numeric code. A number outside 1
        // to 5 matches no case and leaves typeName null; for example, "4" gives the
        // my_question_and_answer text.
        switch (Integer.valueOf(typeCode)){
            case TELL_STORY:
                this.typeName = context.getString(R.string.tell_story);
                break;
            case ONLINE_ANIMATION:
                this.typeName = context.getString(R.string.online_animation);
                break;
            case COMMUNITY:
                this.typeName = context.getString(R.string.community);
                break;
            case MY_QA:
                this.typeName = context.getString(R.string.my_question_and_answer);
                break;
            case PARENTING_ENCYCLOPEDIA:
                this.typeName = context.getString(R.string.parenting_encyclopedia);
                break;
        }
        // The code is stored as given even when no case matched.
        this.typeCode = typeCode;
    }

}
