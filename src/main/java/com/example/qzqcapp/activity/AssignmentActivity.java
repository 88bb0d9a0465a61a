/*
 * Shows a class's assignments in the web view of the Cordova base activity by filling in its three
 * hooks. The class code comes from the launching intent, the title and publish button are set up,
 * and the page URL joins the site, the assignment path and a JSON string built for the class code.
 * Coming back from the publish screen with OK reloads that page.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

public class AssignmentActivity extends BaseCordovaActivity {

	private TextView tvPublish;

	private String classCode;
	
	@Override
	protected void getIntentExtra() {
		classCode = getIntent().getStringExtra("extra_class_code");
	}

	@Override
	protected void setTitle() {
		tvTitle.setText(R.string.assignment);

		tvPublish = (TextView) findViewById(R.id.tv_edit);
		if (UserInfo.getInstance().isTeacher() || UserInfo.getInstance().isAdmin()) {
			tvPublish.setVisibility(View.GONE);
		}else{
			tvPublish.setVisibility(View.GONE);
		}
		tvPublish.setText(R.string.publish);
	}

	@Override
	protected void loadUrl() {
		webView.loadUrl(Config.WEB_SITE + Config.ASSIGNMENT + WebService.getClassCodeJson(classCode, this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_edit) {
			goToPublishActivity();
		}
	}

	// 跳转到发布班级作业界面
	private void goToPublishActivity() {
		Intent intent = new Intent(this, PrePublishAssignmentActivity.class);
		intent.putExtra("extra_publish_name", getString(R.string.publish)
				+ getString(R.string.assignment));
		intent.putExtra("extra_need_refresh_after_back", true);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request that returns RESULT_OK reloads the page; the request code 1 used above is
		// not checked.
		if (resultCode == RESULT_OK) {
			loadUrl();
		}
	}

}
