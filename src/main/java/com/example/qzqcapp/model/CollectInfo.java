/*
 * Models one collected item and parses a server response into lists of them grouped by type.
 * parseResult reads a JSON object whose keys are numeric type codes, builds one CollectType per
 * key, and turns each element of that key's array into a CollectInfo that shares the same type
 * object. Instances pass between Android components as Parcelables, so writeToParcel and the
 * Parcel constructor must keep the same field order. The isChecked flag is not part of the parcel.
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

public class CollectInfo implements Parcelable {

    private String collectID;
    private CollectType collectType;
    private String collectName;
    private String collectUrl;
    /**
     * Selection flag that starts false; it is neither written to nor read from the parcel, so a
     * copy rebuilt from a parcel is always unchecked.
     */
    private boolean isChecked;

    public CollectInfo(String collectID, CollectType collectType,
                       String collectName, String collectUrl) {
        this.collectID = collectID;
        this.collectType = collectType;
        this.collectName = collectName;
        this.collectUrl = collectUrl;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the type is a nested Parcelable
     * loaded with CollectType's class loader.
     */
    public CollectInfo(Parcel parcel) {
        collectID = parcel.readString();
        collectType = parcel.readParcelable(CollectType.class.getClassLoader());
        collectName = parcel.readString();
        collectUrl = parcel.readString();
    }

    public String getCollectID() {
        return collectID;
    }

    public void setCollectID(String collectID) {
        this.collectID = collectID;
    }

    public CollectType getCollectType() {
        return collectType;
    }

    public void setCollectType(CollectType collectType) {
        this.collectType = collectType;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public void setCollectUrl(String collectUrl) {
        this.collectUrl = collectUrl;
    }

    public String getCollectName() {
        return collectName;
    }

    public void setCollectName(String collectName) {
        this.collectName = collectName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Example: {"1":[{"collectid":"a","collectname":"n","collecturl":"u"}]} yields a map whose key
     * "1" holds one CollectInfo, and its type name comes from the online animation string
     * resource. A JSONException stops parsing and returns the types finished so far. A non-numeric
     * key throws NumberFormatException from CollectType, and that exception is not caught here.
     */
    public static Map<String, ArrayList<CollectInfo>> parseResult(String result) {
        Map<String, ArrayList<CollectInfo>> collectMap = new HashMap<String, ArrayList<CollectInfo>>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                CollectType collectType = new CollectType(iterator.next());

                JSONArray collectInfos = jsonObject.getJSONArray(collectType.getTypeCode());
                ArrayList<CollectInfo> collectList = new ArrayList<CollectInfo>();
                for (int i = 0; i < collectInfos.length(); i++) {
                    JSONObject info = collectInfos.getJSONObject(i);
                    CollectInfo collectInfo = new CollectInfo(
                            info.getString("collectid"),
                            collectType, info.getString("collectname"),
                            info.getString("collecturl"));
                    collectList.add(collectInfo);
                }
                // The list is stored only after its whole array has parsed, so a type whose array
                // fails partway through is left out of the map.
                collectMap.put(collectType.getTypeCode(), collectList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return collectMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(collectID);
        dest.writeParcelable(collectType, 0);
        dest.writeString(collectName);
        dest.writeString(collectUrl);
    }

    public static final Creator<CollectInfo> CREATOR = new Creator<CollectInfo>() {
        @Override
        public CollectInfo createFromParcel(Parcel parcel) {
            return new CollectInfo(parcel);
        }

        @Override
        public CollectInfo[] newArray(int size) {
            return new CollectInfo[size];
        }
    };
}
