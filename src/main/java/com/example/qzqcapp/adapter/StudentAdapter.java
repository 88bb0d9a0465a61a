/*
 * List of students filtered by a name keyword. allStudents holds the whole class and students
 * holds the visible matches, rebuilt by searchStudent. setData replaces the full list and
 * reapplies the last keyword, so loading new data during a search keeps the search.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.Student;
import com.example.qzqcapp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学生列表，可按姓名搜索
 */
public class StudentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    // 班级全部学生
    private List<Student> allStudents = new ArrayList<Student>();
    // 当前显示的学生(搜索结果)
    private List<Student> students = new ArrayList<Student>();
    /**
     * Starts empty, so the first setData shows every student.
     */
    private String keyword = "";

    public StudentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<Student> list) {
        // The caller's entries are added to this adapter's own list, so later changes to the
        // caller's list do not alter it; a null list leaves it empty.
        allStudents.clear();
        if (list != null) {
            allStudents.addAll(list);
        }
        searchStudent(keyword);
    }

    /**
     * 按姓名搜索，关键词为空时显示全部
     */
    public void searchStudent(String key) {
        keyword = key;
        students.clear();
        for (Student student : allStudents) {
            // Matching is delegated to StringUtil.containLetter; an empty or null key matches
            // every student.
            if (TextUtils.isEmpty(key) || StringUtil.containLetter(student.getStudentName(), key)) {
                students.add(student);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Student getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        // This is the position in the filtered list, so ids shift as the search changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.lv_student_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(getItem(position).getStudentName());
        return convertView;
    }

    private final class ViewHolder {
        public TextView name;
    }
}
