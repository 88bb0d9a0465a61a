/*
 * Shows a student's handcraft web page in a Cordova-based screen and adds a publish button. The
 * base class hooks supply the student code from the intent, the title bar and the page URL.
 * Publishing opens PublishActivity for a result, and the page is reloaded when it returns
 * RESULT_OK.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

public class HandcraftActivity extends BaseCordovaActivity {

    private TextView tvPublish;

    private String studentCode;

    @Override
    protected void getIntentExtra(){
        studentCode = getIntent().getStringExtra("extra_student_code");
    }

    @Override
    protected void setTitle() {
        tvTitle.setText(R.string.handcraft);
        // The shared title bar's tv_edit view is reused as the publish button.
        tvPublish = (TextView) findViewById(R.id.tv_edit);
        tvPublish.setVisibility(View.VISIBLE);
        tvPublish.setText(R.string.publish);
    }


    @Override
    protected void loadUrl() {
        // The URL is the site root, then the handcraft path, then the student code string built by
        // WebService.
        webView.loadUrl(Config.WEB_SITE + Config.HANDCRAFT + WebService.getStudentCodeJson(studentCode, this));
    }

    @Override
    public void onClick(View view){
        // Calls super first so the base class keeps its own click handling.
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_edit:
                goToPublishActivity();
                break;
        }
    }

    private void goToPublishActivity(){
        Intent intent = new Intent(this, PublishActivity.class);
        intent.putExtra("extra_publish_type", PublishActivity.PUBLISH_HANDCRAFT);
        intent.putExtra("extra_publish_name", getString(R.string.publish) + getString(R.string.handcraft));
        intent.putExtra("extra_need_refresh_after_back", true);
        // Request code 1 is never checked; any RESULT_OK reloads the page.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if (resultCode == RESULT_OK){
            loadUrl();
        }
    }
}
