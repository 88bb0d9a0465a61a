/*
 * Describes a category of collected items as a code string and a display name. The one-argument
 * constructor parses the code as an integer and maps the five known codes to localized names from
 * string resources through the application context, so that context must exist before it runs. The
 * Parcel constructor and writeToParcel both use the order code, then name.
 */
package com.example.qzqcapp.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.R;

public class CollectType implements Parcelable{

    /**
     * Numeric values of the type codes; these codes arrive as strings and are matched in the
     * one-argument constructor.
     */
    public static final int ONLINE_ANIMATION = 1;
    public static final int I_WANT_TO_ASK = 2;
    // 育儿百科
    public static final int PARENTING_ENCYCLOPEDIA = 3;
    public static final int SCHOOL_CIRCLE = 4;
    public static final int CLASS_CIRCLE = 5;

    private String typeCode;
    private String typeName;

    public CollectType(String typeCode, String typeName) {
        this.typeCode = typeCode;
        this.typeName = typeName;
    }

    public CollectType(Parcel parcel) {
        typeCode = parcel.readString();
        typeName = parcel.readString();
    }

    /**
     * Example: "4" resolves to the school circle string. A number outside 1 to 5 leaves typeName
     * null. A non-numeric or null code throws NumberFormatException before typeCode is set.
     */
    public CollectType(String typeCode) {
        final Context context = QzqceduApplication.getContext();
        switch (Integer.valueOf(typeCode)) {
            case ONLINE_ANIMATION:
                typeName = context.getString(R.string.online_animation);
                break;
            case I_WANT_TO_ASK:
                typeName = context.getString(R.string.i_want_to_ask);
                break;
            case PARENTING_ENCYCLOPEDIA:
                typeName = context.getString(R.string.parenting_encyclopedia);
                break;
            case SCHOOL_CIRCLE:
                typeName = context.getString(R.string.school_circle);
                break;
            case CLASS_CIRCLE:
                typeName = context.getString(R.string.class_circle);
                break;
        }
        this.typeCode = typeCode;
    }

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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeCode);
        dest.writeString(typeName);
    }

    public static final Creator<CollectType> CREATOR = new Creator<CollectType>() {
        @Override
        public CollectType createFromParcel(Parcel parcel) {
            return new CollectType(parcel);
        }

        @Override
        public CollectType[] newArray(int size) {
            return new CollectType[size];
        }
    };

}
