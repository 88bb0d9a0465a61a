/*
 * Immutable feedback record of title, time, status and content that implements Parcelable so it
 * can be carried in an Intent or Bundle.
 */
package com.example.qzqcapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 家长反馈
 */
public class FeedbackItem implements Parcelable {
    private String title;
    private String time;
    private String status;
    private String content;

    public FeedbackItem(String title, String time, String status, String content) {
        this.title = title;
        this.time = time;
        this.status = status;
        this.content = content;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other shifts every value into the wrong field.
     */
    protected FeedbackItem(Parcel in) {
        title = in.readString();
        time = in.readString();
        status = in.readString();
        content = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(time);
        dest.writeString(status);
        dest.writeString(content);
    }

    /**
     * The framework finds this creator by the field name CREATOR when unparceling, so it must stay
     * public, static and named this way.
     */
    public static final Creator<FeedbackItem> CREATOR = new Creator<FeedbackItem>() {
        @Override
        public FeedbackItem createFromParcel(Parcel in) {
            return new FeedbackItem(in);
        }

        @Override
        public FeedbackItem[] newArray(int size) {
            return new FeedbackItem[size];
        }
    };
}
