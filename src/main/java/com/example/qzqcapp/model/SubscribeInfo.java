/*
 * Represents one subscription entry, grouped by subscription type. parseResult reads a JSON object
 * whose keys are type codes and whose values are arrays of entries. It builds one SubscribeType
 * per key, shares it among every entry in that key's array, and returns a map from type code to
 * entry list. The parcel carries ID, type, name, URL and the news flag, while isChecked stays with
 * the instance.
 */
package com.example.qzqcapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: SubscribeInfo
 * @Package com.example.qzqcapp.model
 * @Description: 订阅实体类
 */
public class SubscribeInfo implements Parcelable{
    private String subID;
    private SubscribeType subType;
    private String subName;
    private String subUrl;
    /**
     * Neither the constructor nor the parser sets this, so it stays false until setHasNews is
     * called.
     */
    private boolean hasNews;
    /**
     * Not written to the parcel, so an instance rebuilt from a parcel always starts unchecked.
     */
    private boolean isChecked;

    public SubscribeInfo(String subID, SubscribeType subType, String subName, String subUrl) {
        this.subID = subID;
        this.subType = subType;
        this.subName = subName;
        this.subUrl = subUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subID);
        // The nested type is written as its own Parcelable and read back with SubscribeType's
        // class loader. It must stay second on both sides.
        dest.writeParcelable(subType, 0);
        dest.writeString(subName);
        dest.writeString(subUrl);
        // The boolean travels as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(hasNews ? 1 : 0);
    }

    public static final Creator<SubscribeInfo> CREATOR = new Creator<SubscribeInfo>() {
        @Override
        public SubscribeInfo createFromParcel(Parcel in) {
            return new SubscribeInfo(in);
        }

        @Override
        public SubscribeInfo[] newArray(int size) {
            return new SubscribeInfo[size];
        }
    };

    public String getSubID() {
        return subID;
    }

    public void setSubID(String subID) {
        this.subID = subID;
    }

    public SubscribeType getSubType() {
        return subType;
    }

    public void setSubType(SubscribeType subType) {
        this.subType = subType;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getSubUrl() {
        return subUrl;
    }

    public void setSubUrl(String subUrl) {
        this.subUrl = subUrl;
    }

    public boolean isHasNews() {
        return hasNews;
    }

    public void setHasNews(boolean hasNews) {
        this.hasNews = hasNews;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public SubscribeInfo(Parcel in) {
        this.subID = in.readString();
        this.subType = in.readParcelable(SubscribeType.class.getClassLoader());
        this.subName = in.readString();
        this.subUrl = in.readString();
        this.hasNews = in.readInt() == 1;
    }

    /**
     * 解析jsonObject订阅中的信息封装到SubscribeInfo中
     * @param jsonObject 订阅信息
     */
    public static Map<String, ArrayList<SubscribeInfo>> parseResult(String jsonObject) {
        Map<String, ArrayList<SubscribeInfo>> sub = new HashMap<>();
        try {
            JSONObject object = new JSONObject(jsonObject);
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                //订阅类型，封装成subtype
                SubscribeType subType = new SubscribeType(it.next());
                // The type code is used both to fetch this key's array and as the map key. A value
                // that is not an array throws JSONException.
                JSONArray array = object.getJSONArray(subType.getTypeCode());
                ArrayList<SubscribeInfo> infos = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject subRss = array.getJSONObject(i);
                    // The searchkey field is stored as subUrl, and every entry of this key holds
                    // the same subType instance.
                    SubscribeInfo info = new SubscribeInfo(
                            subRss.getString("subid"),
                            subType,
                            subRss.getString("subname"),
                            subRss.getString("searchkey")
                    );
                    infos.add(info);
                }
                // The list is put only after the whole array is parsed. If an element fails, that
                // type's entries are dropped, while types finished earlier stay in the returned
                // map.
                sub.put(subType.getTypeCode(), infos);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sub;
    }
}
