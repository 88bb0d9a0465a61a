/*
 * Loads a student's health record page. Its address joins the site address, the health-record path
 * and a JSON fragment that WebService builds from the student code in the intent extra.
 */
package com.example.qzqcapp.activity;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

public class HealthRecordActivity extends BaseCordovaActivity {

    private String studentCode;

    @Override
    protected void getIntentExtra(){
        studentCode = getIntent().getStringExtra("extra_student_code");
    }

    @Override
    protected void setTitle(){
        tvTitle.setText(R.string.health_record);
    }

    @Override
    protected void loadUrl(){
        webView.loadUrl(Config.WEB_SITE + Config.HEALTH_RECORD + WebService.getStudentCodeJson(studentCode, this));
    }
}
