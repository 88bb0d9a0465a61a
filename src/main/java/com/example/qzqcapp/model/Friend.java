package com.example.qzqcapp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.example.qzqcapp.util.CharacterParser;
import com.example.qzqcapp.util.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Friend implements Parcelable {

    private String openID;
    private String headPath;
    private String userName;
    private String childName;
    private String realName;
    private String userType;
    private String school;
    private String childClass;
    private String phone;
    private String sortLetter;
    private boolean isChecked = false;

    public Friend() {}

    public Friend(Parcel parcel) {
        openID = parcel.readString();
        headPath = parcel.readString();
        userName = parcel.readString();
        childName = parcel.readString();
        realName = parcel.readString();
        userType = parcel.readString();
        school = parcel.readString();
        childClass = parcel.readString();
        phone = parcel.readString();
        sortLetter = parcel.readString();
        // Read order must match writeToParcel field for field, because Parcel strings are
        // positional; the boolean travels as an int, 1 for true and 0 for false.
        isChecked = parcel.readInt() != 0;
    }

    /**
     * Leaves sortLetter unset; getSortLetter fills it on first call from realName.
     */
    public Friend(String openID,
                  String realName, String headPath) {
        this.openID = openID;
        this.realName = realName;
        this.headPath = headPath;
    }

    public Friend(String userType, String headPath, String userName, String realName, String childName, String childClass) {
        this.userType = userType;
        this.headPath = headPath;
        this.userName = userName;
        this.realName = realName;
        this.childName = childName;
        this.childClass = childClass;
        // Relies on realName being assigned above; moving this line earlier would cache a letter
        // derived from a null name.
        this.sortLetter = getSortLetter();
    }

    public String getOpenID() {
        return this.openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getChildClass() {
        return childClass;
    }

    public void setChildClass(String childClass) {
        this.childClass = childClass;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSortLetter() {
        // Computed once and cached, so a later setRealName does not refresh it; only setSortLetter
        // can change it afterwards. The result is always a single letter A-Z or "#".
        if (TextUtils.isEmpty(sortLetter)) {
            String pinyin = CharacterParser.getInstance().getSelling(realName);
            // The first pinyin letter is upper-cased, for example "zhang" gives "Z". Empty pinyin
            // or a first character outside A-Z gives "#".
            String sort = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sort.matches("[A-Z]")) {
                sortLetter = sort.toUpperCase();
            } else {
                sortLetter = "#";
            }
        }
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor; adding a field means adding it at
        // the same position in both.
        dest.writeString(openID);
        dest.writeString(headPath);
        dest.writeString(userName);
        dest.writeString(childName);
        dest.writeString(realName);
        dest.writeString(userType);
        dest.writeString(school);
        dest.writeString(childClass);
        dest.writeString(phone);
        dest.writeString(sortLetter);
        dest.writeInt(isChecked ? 1 : 0);
    }

    /**
     * The result always holds both "teacher" and "student" keys, each possibly empty; the JSON
     * text is parsed once per key.
     */
    public static Map<String, LinkedHashMap<String, ArrayList<Friend>>> parseResult(String result) {
        Map<String, LinkedHashMap<String, ArrayList<Friend>>> friendMap = new HashMap<String, LinkedHashMap<String, ArrayList<Friend>>>();

        LinkedHashMap<String, ArrayList<Friend>> teacherMap = getTeacher(result);
        friendMap.put("teacher", teacherMap);

        LinkedHashMap<String, ArrayList<Friend>> studentMap = getStudent(result);
        friendMap.put("student", studentMap);

        return friendMap;
    }

    /**
     * Keys keep the section order of the JSON. A repeated section name replaces the earlier list
     * but keeps its first position. A missing "teacher" key gives an empty map.
     */
    public static LinkedHashMap<String, ArrayList<Friend>> getTeacher(String result) {
        LinkedHashMap<String, ArrayList<Friend>> teacherMap = new LinkedHashMap<String, ArrayList<Friend>>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("teacher")) {
                JSONArray jsonArray = jsonObject.getJSONArray("teacher");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ArrayList<Friend> friendList = new ArrayList<Friend>();
                    JSONObject object = jsonArray.getJSONObject(i);
                    String className = object.getString("section");
                    JSONArray memberArray = object.getJSONArray("member");
                    for (int j = 0; j < memberArray.length(); j++) {
                        JSONObject member = memberArray.getJSONObject(j);
                        // Every member needs all four string keys; one missing key throws and ends
                        // the whole parse.
                        Friend friend = new Friend("teacher", member.getString("imageurl"), member.getString("username"),
                                member.getString("realname"), member.getString("childname"), className);
                        friendList.add(friend);
                    }
                    Collections.sort(friendList, PinyinComparator.getInstance());
                    teacherMap.put(className, friendList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return teacherMap;
    }

    /**
     * Same rules as getTeacher: section order kept, duplicates replaced, and a partial map
     * returned on a JSON error.
     */
    public static LinkedHashMap<String, ArrayList<Friend>> getStudent(String result) {
        LinkedHashMap<String, ArrayList<Friend>> studentMap = new LinkedHashMap<String, ArrayList<Friend>>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("student")) {
                JSONArray jsonArray = jsonObject.getJSONArray("student");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ArrayList<Friend> friendList = new ArrayList<Friend>();
                    JSONObject object = jsonArray.getJSONObject(i);
                    String className = object.getString("section");
                    JSONArray memberArray = object.getJSONArray("member");
                    for (int j = 0; j < memberArray.length(); j++) {
                        JSONObject member = memberArray.getJSONObject(j);
                        Friend friend = new Friend("student", member.getString("imageurl"), member.getString("username"),
                                member.getString("realname"), member.getString("childname"), className);
                        friendList.add(friend);
                    }
                    Collections.sort(friendList, PinyinComparator.getInstance());
                    studentMap.put(className, friendList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return studentMap;
    }

    /**
     * Expects a top-level array rather than an object. Members carry only openid, realname and
     * imageurl, so userType, userName and childClass stay null.
     */
    public static LinkedHashMap<String, ArrayList<Friend>> parseOAContacts(String result) {
        LinkedHashMap<String, ArrayList<Friend>> contactsMap = new LinkedHashMap<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ArrayList<Friend> friendList = new ArrayList<Friend>();
                String className = obj.getString("section");
                JSONArray member = obj.getJSONArray("member");
                for (int j = 0; j < member.length(); j++) {
                    JSONObject m = member.getJSONObject(j);
                    Friend friend = new Friend(m.getString("openid"),
                            m.getString("realname"), m.getString("imageurl"));
                    friendList.add(friend);
                }
                Collections.sort(friendList, PinyinComparator.getInstance());
                contactsMap.put(className, friendList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contactsMap;
    }

    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel parcel) {
            return new Friend(parcel);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };
}
