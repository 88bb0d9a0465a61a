/*
 * Sets up the shared Cordova web screen to show either the school circle or one class's circle,
 * chosen by the "extra_is_school_circle" extra. It supplies the getIntentExtra, setTitle and
 * loadUrl hooks, which read the extras, set the title and publish button, and build the page URL
 * from Config.WEB_SITE plus a path and a JSON part from WebService. Publishing opens
 * PublishActivity for a result; a RESULT_OK return reloads the page, and so does a new intent.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

/**
 * 查看学校圈或班级圈。
 */
public class CircleActivity extends BaseCordovaActivity {
    private TextView tvPublish;

    /** 是否是学校圈 */
    private boolean isSchoolCircle;
    /** 班级编号 */
    private String classCode;

    @Override
    protected void getIntentExtra() {
        // A missing extra reads as false, so the screen then shows the class circle for classCode.
        isSchoolCircle = getIntent().getBooleanExtra("extra_is_school_circle", false);
        classCode = getIntent().getStringExtra("extra_class_code");
    }

    @Override
    protected void setTitle() {
        if (isSchoolCircle) {
            tvTitle.setText(R.string.school_circle);
        } else {
            tvTitle.setText(R.string.class_circle);
        }
        tvPublish = (TextView) findViewById(R.id.tv_edit);
        tvPublish.setVisibility(View.VISIBLE);
        tvPublish.setText(R.string.publish);
    }

    @Override
    protected void loadUrl() {
        // The school circle URL carries only the openid JSON, while the class circle URL carries
        // the class code JSON.
        if (isSchoolCircle) {
            webView.loadUrl(Config.WEB_SITE + Config.SCHOOL_CIRCLE + WebService.getOpenidJson());
        } else {
            webView.loadUrl(Config.WEB_SITE + Config.CLASS_CIRCLE
                    + WebService.getClassCodeJson(classCode, this));
        }
    }

    /**
     * 收到新的Intent时重新加载页面。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntentExtra is not called again, so the stored isSchoolCircle and classCode are used
        // and the new intent's extras are ignored.
        loadUrl();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_edit) {
            goToPublishActivity();
        }
    }

    /**
     * 进入发布学校圈和班级圈界面。
     */
    private void goToPublishActivity() {
        Intent intent = new Intent(this, PublishActivity.class);
        if (isSchoolCircle) {
            intent.putExtra("extra_publish_type", PublishActivity.PUBLISH_SCHOOL_POST);
            intent.putExtra("extra_publish_name", getString(R.string.publish)
                    + getString(R.string.school_circle));
        } else {
            intent.putExtra("extra_publish_type", PublishActivity.PUBLISH_CLASS_POST);
            intent.putExtra("extra_publish_name", getString(R.string.publish)
                    + getString(R.string.class_circle));
            // The class code is passed to PublishActivity only for admin users.
            if (UserInfo.getInstance().isAdmin()) {
                intent.putExtra("extra_class_code", classCode);
            }
        }
        // Set on every publish request, for both the school and class circle.
        intent.putExtra("extra_need_refresh_after_back", true);
        // Request code 1 is not checked in onActivityResult, which reacts to resultCode alone.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as leaving without publishing, keeps the page as it was.
        if (resultCode == RESULT_OK) {
            loadUrl();
        }
    }
}
