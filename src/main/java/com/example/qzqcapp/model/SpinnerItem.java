/*
 * Pairs a display name and an optional code with a SpinnerType that tells which kind of choice
 * list the item belongs to. Parcelling writes the type's constant name, then the name, then the
 * code, and the Parcel constructor reads them back in that order.
 */
package com.example.qzqcapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SpinnerItem implements Parcelable {
    private String name;
    private String code;
    private SpinnerType spinnertype;

    public enum SpinnerType {
        USERTYPE, PROVINCE, CITY, AREA, STREET, SCHOOL,CLASS,INFORM_TYPE,REWARDS,TAGS,WEEK,DAY,LESSON

    }

    public SpinnerItem() {
    }

    public SpinnerItem(SpinnerType spinnertype, String name, String code) {
        this.setSpinnertype(spinnertype);
        this.name = name;
        this.code = code;
    }

    /**
     * Leaves code null; writeString and readString carry null through a parcel unchanged.
     */
    public SpinnerItem(SpinnerType spinnertype, String name) {
        this.setSpinnertype(spinnertype);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public SpinnerType getSpinnertype() {
        return spinnertype;
    }

    public void setSpinnertype(SpinnerType spinnertype) {
        this.spinnertype = spinnertype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel outParcel, int flags) {
        // spinnertype must be set before parcelling, since toString is called on it; the no-arg
        // constructor leaves it null. toString yields the enum constant name, which valueOf
        // reverses on read.
        outParcel.writeString(spinnertype.toString());
        outParcel.writeString(name);
        outParcel.writeString(code);
    }

    public static final Creator<SpinnerItem> CREATOR = new Creator<SpinnerItem>() {
        @Override
        public SpinnerItem createFromParcel(Parcel parcel) {
            return new SpinnerItem(parcel);
        }

        @Override
        public SpinnerItem[] newArray(int i) {
            return new SpinnerItem[i];
        }
    };

    public SpinnerItem(Parcel parcel) {
        // valueOf needs the exact constant name written by writeToParcel, for example "CITY".
        this.spinnertype = SpinnerType.valueOf(parcel.readString());
        this.name = parcel.readString();
        this.code = parcel.readString();
    }

}
