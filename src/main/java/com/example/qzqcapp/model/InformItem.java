/*
 * Models a school or class notice and converts a server JSON array into a list of them.
 * parse2InformItemList chooses field names by type, builds each item with its read status and
 * type, and logs it through print. Items pass between Android components as Parcelables, with
 * writeToParcel and the Parcel constructor sharing one field order.
 */
package com.example.qzqcapp.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.example.qzqcapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformItem implements Parcelable {

    private String id;
    private String title;
    private String time;
    private String content;
    /**
     * Read state, matching the Status constants; the four-argument constructor leaves it at 0,
     * which is UNREAD.
     */
    private int status;
    /**
     * Notice category as passed to parse2InformItemList, where 2 means a class notice; it is 0
     * when the four-argument constructor is used.
     */
    private int type;

    public static class Status {
        public static final int READ = 1;
        public static final int UNREAD = 0;
    }

    public InformItem(String id, String title, String time, String content) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.content = content;
    }

    public InformItem(String id, String title, String time, String content, int status, int type) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.content = content;
        this.status = status;
        this.type = type;
    }

    /**
     * Reads the strings and then the ints in the same order writeToParcel writes them; changing
     * only one side would shift every later field.
     */
    public InformItem(Parcel parcel) {
        id = parcel.readString();
        title = parcel.readString();
        time = parcel.readString();
        content = parcel.readString();
        status = parcel.readInt();
        type = parcel.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(time);
        dest.writeString(content);
        dest.writeInt(status);
        dest.writeInt(type);
    }

    /**
     * Expects a JSON array of objects. Both branches read code, createtime and ftcon, but they
     * take the title and status from different keys. Example: with type 2,
     * {"code":"7","clnname":"Trip","createtime":"t","ftcon":"c","classmsgstatus":1} becomes a READ
     * class notice titled Trip. A JSONException, such as one caused by a missing key, ends parsing
     * and returns the items added so far.
     */
    public static List<InformItem> parse2InformItemList(Context context, String result, int type) {
        List<InformItem> itemList = new ArrayList<InformItem>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            LogUtil.d("jsonArray length : " + jsonArray.length());
            InformItem item;
            JSONObject json;
            // type 2: class inform, otherwise school inform
            if (type == 2) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    json = jsonArray.getJSONObject(i);
                    item = new InformItem(json.getString("code"), json.getString("clnname"),
                            json.getString("createtime"), json.getString("ftcon"),
                            json.getInt("classmsgstatus"), type);
                    itemList.add(item);
                    item.print("InformItem/ parse2InformItemList  CLASS_INFORM ");
                }
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    json = jsonArray.getJSONObject(i);
                    item = new InformItem(json.getString("code"), json.getString("schnname"),
                            json.getString("createtime"), json.getString("ftcon"),
                            json.getInt("schoolmsgstatus"), type);
                    itemList.add(item);
                    item.print("InformItem/ parse2InformItemList  SCHOOL_INFORM ");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemList;
    }

    public static final Creator<InformItem> CREATOR = new Creator<InformItem>() {
        @Override
        public InformItem[] newArray(int size) {
            return new InformItem[size];
        }
        @Override
        public InformItem createFromParcel(Parcel in) {
            return new InformItem(in);
        }
    };

    /**
     * Logs every field on one line, prefixed with msg, through LogUtil.d; parse2InformItemList
     * calls it for each item it parses.
     */
    public void print(String msg) {
        StringBuffer sb = new StringBuffer();

        sb.append(msg);
        sb.append(" id = " + id + ", ");
        sb.append("title = " + title + ", ");
        sb.append("time = " + time + ", ");
        sb.append("content = " + content + ", ");
        sb.append("status = " + status + ", ");
        sb.append("type = " + type);

        LogUtil.d(sb.toString());
    }
}
