/*
 * Loads the timetable web page for the class code given in the intent, turned into a query by
 * WebService.getClassCodeJson; a missing extra yields a null class code.
 */
package com.example.qzqcapp.activity;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

/**
 * 课程表
 */
public class TimeTableActivity extends BaseCordovaActivity {

    private String classCode;

    @Override
    protected void getIntentExtra() {
        classCode = getIntent().getStringExtra("extra_class_code");
    }

    @Override
    protected void setTitle() {
        tvTitle.setText(R.string.time_table);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(Config.WEB_SITE + Config.TIME_TABLE + WebService.getClassCodeJson(classCode, this));
    }
}
