/*
 * Class name and class code pair, with a parser that builds a list of them from a JSON array
 * string.
 */
package com.example.qzqcapp.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 班级
 */
public class Classes {
    private String className;
    private String classCode;

    public Classes(String className, String classCode) {
        this.className = className;
        this.classCode = classCode;
    }

    public String getClassName() {
        return className;
    }

    public String getClassCode() {
        return classCode;
    }

    /**
     * 解析学校的班级列表(请求3030的msg)：[{schoolclassname, schoolclasscode}]
     */
    public static ArrayList<Classes> parseResult(String result) {
        ArrayList<Classes> list = new ArrayList<Classes>();
        // Never returns null: text that is not a JSON array yields an empty list, and an entry
        // missing either key stops parsing there but keeps the entries before it. With three
        // entries where the second lacks schoolclasscode, the list holds one entry.
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                list.add(new Classes(obj.getString("schoolclassname"), obj.getString("schoolclasscode")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
