/*
 * Student name and code pair, plus a parser that turns a JSON array string into a list of them.
 */
package com.example.qzqcapp.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 学生
 */
public class Student {
    private String studentName;
    private String studentCode;

    public Student(String studentName, String studentCode) {
        this.studentName = studentName;
        this.studentCode = studentCode;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentCode() {
        return studentCode;
    }

    /**
     * 解析班级的学生列表(请求3062的msg)：[{studnetname, stucode}] (键名沿用服务器的拼写)
     */
    public static ArrayList<Student> parseResult(String result) {
        ArrayList<Student> list = new ArrayList<Student>();
        // Never returns null: unparsable text gives an empty list, and an entry missing
        // studnetname or stucode ends parsing with only the earlier entries kept.
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                list.add(new Student(obj.getString("studnetname"), obj.getString("stucode")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
