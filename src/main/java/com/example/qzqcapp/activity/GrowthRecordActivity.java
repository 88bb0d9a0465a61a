/*
 * Opens a student's growth record web page and starts the statistics screen when the view with id
 * tv_edit is clicked. The page address joins the site address, a growth-record path and a JSON
 * fragment that WebService builds from the student code in the intent.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

public class GrowthRecordActivity extends BaseCordovaActivity {

    private TextView tvStatistics;

    private String studentCode;

    @Override
    protected void getIntentExtra(){
        studentCode = getIntent().getStringExtra("extra_student_code");
    }

    @Override
    protected void setTitle(){
        ivBack.setVisibility(View.GONE);
        ivClose.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.growth_record);
    }

    @Override
    protected void loadUrl(){
        webView.loadUrl(Config.WEB_SITE + Config.GROWTH_RECORD_FILTER + WebService.getStudentCodeJson(studentCode, this));
    }

    @Override
    public void onClick(View view){
        // The base click handling runs before the tv_edit case is checked.
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_edit:
                // No extras are passed, so the statistics screen receives no student code.
                startActivity(new Intent(this, GrowthRecordStatisticsActivity.class));
                break;
        }
    }
}
