/*
 * Shows the parent feedback page, whose URL is the site address, the feedback path and the openid
 * string from WebService. goToPublishActivity opens PublishActivity in feedback mode, and the page
 * reloads when that screen returns RESULT_OK.
 */
package com.example.qzqcapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

public class FeedbackActivity extends BaseCordovaActivity {

    private TextView tvPublish;

    @Override
    protected void getIntentExtra() {

    }

    @Override
    protected void setTitle() {
        tvTitle.setText(R.string.parent_feedback);
        tvPublish = (TextView) findViewById(R.id.tv_edit);
        // The button is hidden here, but its text is still set, so it reads as a publish action if
        // it is shown.
        tvPublish.setVisibility(View.GONE);
        tvPublish.setText(R.string.publish);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(Config.WEB_SITE + Config.FEEDBACK + WebService.getOpenidJson());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_edit:
                goToPublishActivity();
                break;
            default:
                break;
        }
    }

    private void goToPublishActivity() {
        Intent intent = new Intent(this, PublishActivity.class);
        intent.putExtra("extra_publish_type", PublishActivity.PUBLISH_FEEDBACK);
        intent.putExtra("extra_publish_name", getString(R.string.publish) + getString(R.string.feedback));
        // Asks for a result, so onActivityResult can reload the feedback list once publishing ends
        // with RESULT_OK.
        intent.putExtra("extra_need_refresh_after_back", true);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {    // 返回刷新
            loadUrl();
        }
    }

}
