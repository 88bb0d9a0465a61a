/*
 * Describes a playable video with its playback history: last played time, last position, a
 * screenshot path and a selection flag. Several constructors fill different subsets of the fields
 * and leave the rest at Java defaults. Every field, including the selection flag, goes through the
 * parcel in one fixed order.
 */
package com.example.qzqcapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Video implements Parcelable {
    private int id;
    private String url;
    private String name;
    private long lastPlayedTime; //最后播放时间
    private int lastPosition;    //最后播放位置
    private String screenshotPath;
    private boolean isChecked;

    public Video(int id, String url, String name, long lastPlayedTime, int lastPosition, String screenshotPath, boolean isChecked) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.lastPlayedTime = lastPlayedTime;
        this.lastPosition = lastPosition;
        this.screenshotPath = screenshotPath;
        this.isChecked = isChecked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The primitive time is boxed on return. The setter unboxes its argument, so passing null
     * throws NullPointerException.
     */
    public Long getLastPlayedTime() {
        return lastPlayedTime;
    }

    public void setLastPlayedTime(Long lastPlayedTime) {
        this.lastPlayedTime = lastPlayedTime;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public String getScreenshotPath() {
        return screenshotPath;
    }

    public void setScreenshotPath(String screenshotPath) {
        this.screenshotPath = screenshotPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Leaves id and lastPosition at 0, screenshotPath null and isChecked false.
     */
    public Video(String url, String name, long time) {
        this.url = url;
        this.name = name;
        this.lastPlayedTime = time;
    }

    /**
     * Takes name before url, the reverse of the other constructors, so swapped string arguments
     * still compile. lastPosition stays 0 and screenshotPath stays null.
     */
    public Video(int id, String name, String url, long time) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.lastPlayedTime = time;
    }

    /**
     * Every field stays at its default, so url, name and screenshotPath are null until set.
     */
    public Video() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must mirror the read order of the Parcel constructor field for field. The check
        // flag is sent as 1 or 0, and only 1 reads back as true.
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeLong(lastPlayedTime);
        dest.writeInt(lastPosition);
        dest.writeString(screenshotPath);
        dest.writeInt(isChecked ? 1 : 0);
    }

    public Video(Parcel in){
        this.id = in.readInt();
        this.url = in.readString();
        this.name = in.readString();
        this.lastPlayedTime = in.readLong();
        this.lastPosition = in.readInt();
        this.screenshotPath = in.readString();
        this.isChecked = in.readInt() == 1;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
