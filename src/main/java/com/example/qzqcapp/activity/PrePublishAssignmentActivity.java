/*
 * Lets the user pick class, week, day and lesson in a cascading expandable list, then forwards the
 * picks to PublishActivity as an assignment. On start it requests the class list for the school
 * code in shared preferences. Each child tap in MyExpandableAdapter stores that level's item and
 * requests the next level's options with the codes chosen so far. Every reply arrives in
 * onRequestComplete, keyed by method number, and is parsed from the "msg" JSON array into
 * SpinnerItems for the matching adapter level. Confirm only proceeds when the adapter reports no
 * unselected level.
 */
package com.example.qzqcapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.MyExpandableAdapter;
import com.example.qzqcapp.model.SpinnerItem;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.SPUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrePublishAssignmentActivity extends BaseActivity implements MyExpandableAdapter.ChildViewClickCallBack,
        HttpUtil.IRequestCallBack {

    private ExpandableListView elvFilter;
    private TextView           tvTitle;
    private TextView           tvConfirm;
    private String             title;
    private MyExpandableAdapter adapter;
    private String[]           classArray;
    /**
     * classItem, weekItem and dayItem hold the latest picks, whose codes feed every deeper
     * request.
     */
    private SpinnerItem        classItem;
    private SpinnerItem        weekItem;
    private SpinnerItem        dayItem;
    private SpinnerItem        lessonItem;
    private String[]           weekArray;
    private String[]           lessonOrderArray;
    private ProgressDialog     mDialog;
    /**
     * Not used here beyond being forwarded unchanged to PublishActivity.
     */
    private boolean            needRefreshAfterBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_publish_assignment);

        title = getIntent().getStringExtra("extra_publish_name");
        needRefreshAfterBack = getIntent().getBooleanExtra("extra_need_refresh_after_back",
                false);
        setView();
        setData();
        // Shown right after the class request is sent; only the class-list reply (3030) dismisses
        // it.
        mDialog = new ProgressDialog(this);
        mDialog.show();
    }

    private void setView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvConfirm = (TextView) findViewById(R.id.tv_edit);
        elvFilter = (ExpandableListView) findViewById(R.id.elv_filter);
        tvTitle.setText(title);
        tvConfirm.setText(R.string.ok);
        tvConfirm.setVisibility(View.VISIBLE);
        adapter = new MyExpandableAdapter(this, this);
        elvFilter.setAdapter(adapter);
        elvFilter.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Returning false leaves the group click unhandled, so the list still does its
                // default expand and collapse.
                return false;
            }
        });
    }

    private void setData() {
        // Reads "childschoolcode" from the "userdata" preferences, falling back to "" when it is
        // absent.
        SchoolService.getClassesBySchoolCode((String) SPUtils.get("userdata", context, "childschoolcode", ""), this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                submit();
                break;
        }
    }

    private void submit() {
        SpinnerItem[] params = adapter.getSelectedInfo();
        boolean flag = true;
        // Any null entry means a level has not been chosen; an empty array has no nulls and
        // passes.
        for (SpinnerItem item : params) {
            if (item == null) {
                flag = false;
                break;
            }
        }
        if (!flag) {
            Toast.makeText(this, R.string.select_infos, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, PublishActivity.class);
        intent.putExtra("extra_publish_type", PublishActivity.PUBLISH_ASSIGNMENT);
        intent.putExtra("extra_publish_name", title);
        intent.putExtra("extra_pre_publish_assignment_params", params);
        intent.putExtra("extra_need_refresh_after_back", needRefreshAfterBack);
        // The picks travel as a SpinnerItem array extra along with the assignment publish type and
        // the title.
        startActivity(intent);
        // Finishing removes this screen, so going back from PublishActivity does not return to it.
        finish();
    }

    @Override
    public void childOnClick(int position, SpinnerItem item) {
        // Collapsing the group hides the options once one is picked.
        elvFilter.collapseGroup(position);
        // 班级数据请求
        if (item.getSpinnertype() == SpinnerItem.SpinnerType.CLASS) {
            classItem = item;
            SchoolService.getWeeks(classItem.getCode(), this);
        } else if (item.getSpinnertype() == SpinnerItem.SpinnerType.WEEK) {
            weekItem = item;
            // Relies on a class having been picked first, because classItem supplies the class
            // code.
            SchoolService.getWeekDays(classItem.getCode(), weekItem.getCode(), this);
        } else if (item.getSpinnertype() == SpinnerItem.SpinnerType.DAY) {
            dayItem = item;
            // A lesson request needs class, week and day codes, all taken from earlier picks.
            SchoolService.getLessons(
                    classItem.getCode(), weekItem.getCode(),
                    dayItem.getCode(), this);
        } else if (item.getSpinnertype() == SpinnerItem.SpinnerType.LESSON) {
            // Lesson is the last level, so it triggers no request.
            lessonItem = item;
        }
    }

    @Override
    public void onRequestComplete(int method, String result) {
        // With the "" default, a missing msg makes the parsers fail and hand null to the adapter.
        String msg = JSONUtils.getString(result, "msg", "");
        switch (method) {
            case 3030:
                mDialog.dismiss();
                // 3030 carries classes, 3042 weeks, 3043 days and 3044 lessons.
                SpinnerItem[] objs = getClassArray(msg);
                adapter.setClass(objs);
                break;
            case 3042:
                objs = getWeekArray(msg);
                adapter.setWeek(objs);
                break;
            case 3043:
                objs = getDayArray(msg);
                adapter.setDay(objs);
                break;
            case 3044:
                objs = getLessonArray(msg);
                adapter.setLesson(objs);
                break;
            default:
                break;
        }
    }

    /**
     * Parses a JSON array of classes, e.g. [{"schoolclassname":"A","schoolclasscode":"1"}] gives
     * one CLASS item built from "A" and "1". Returns null when the text is not a JSON array.
     */
    private SpinnerItem[] getClassArray(String result) {
        SpinnerItem[] retArray = null;
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(result);
            // The array is sized before the loop, so if an entry lacks a key the JSONException
            // stops filling and the returned array keeps null slots from that entry on.
            retArray = new SpinnerItem[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                retArray[i] = new SpinnerItem(SpinnerItem.SpinnerType.CLASS, obj.getString("schoolclassname"), obj.getString("schoolclasscode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retArray;
    }

    /**
     * Same pattern as getClassArray, reading cyclecodename and cyclecode into WEEK items.
     */
    private SpinnerItem[] getWeekArray(String result) {
        JSONArray jsonArray;
        SpinnerItem[] retArray = null;
        try {
            jsonArray = new JSONArray(result);
            retArray = new SpinnerItem[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                retArray[i] = new SpinnerItem(SpinnerItem.SpinnerType.WEEK, obj.getString("cyclecodename"), obj.getString("cyclecode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retArray;
    }

    /**
     * Same pattern, reading weekcodename and weekcode into DAY items.
     */
    private SpinnerItem[] getDayArray(String result) {
        JSONArray jsonArray;
        SpinnerItem[] retArray = null;
        try {
            jsonArray = new JSONArray(result);
            retArray = new SpinnerItem[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                retArray[i] = new SpinnerItem(SpinnerItem.SpinnerType.DAY, obj.getString("weekcodename"), obj.getString("weekcode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retArray;
    }

    /**
     * Same pattern, reading sectioncodename and sectioncode into LESSON items.
     */
    private SpinnerItem[] getLessonArray(String result) {
        JSONArray jsonArray;
        SpinnerItem[] retArray = null;
        try {
            jsonArray = new JSONArray(result);
            retArray = new SpinnerItem[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                retArray[i] = new SpinnerItem(SpinnerItem.SpinnerType.LESSON, obj.getString("sectioncodename"), obj.getString("sectioncode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retArray;
    }
}
