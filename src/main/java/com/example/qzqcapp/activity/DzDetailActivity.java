/*
 * Shows one forum section page and a Publish button that opens PublishActivity for a forum post
 * carrying this section's post type ID. The page reloads when the publish screen ends with
 * RESULT_OK. Going back from this screen reports RESULT_OK to whoever started it.
 */
package com.example.qzqcapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;

public class DzDetailActivity extends BaseCordovaActivity {

	private String url;
	private String title;
	private TextView tvPublish;
	private String postTypeID;

	@Override
	protected void getIntentExtra() {
		url = WebService.getWebSiteIP()
				+ getIntent().getStringExtra("extra_dz_detail_url");
		title = getIntent().getStringExtra("extra_title");
		postTypeID = getIntent().getStringExtra("extra_post_type_id");

	}

	@Override
	protected void setTitle() {
		tvTitle.setText(title);
		tvPublish = (TextView) findViewById(R.id.tv_edit);
		tvPublish.setVisibility(View.VISIBLE);
		tvPublish.setText(R.string.publish);
	}

	@Override
	protected void loadUrl() {
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_edit:
			goToPublishActivity();
			break;
		default:
			break;
		}
	}

	private void goToPublishActivity() {
		Intent intent = new Intent(this, PublishActivity.class);
		intent.putExtra("extra_publish_type", PublishActivity.PUBLISH_DZ_POST);
		intent.putExtra(
				"extra_publish_name",
				getString(R.string.publish) + getString(R.string.dz_forum));
		intent.putExtra("extra_need_refresh_after_back", true);
		intent.putExtra("extra_post_type_id", postTypeID);
		// Request code 1 is not checked on return; any RESULT_OK triggers a reload.
		startActivityForResult(intent, 1);

	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK in every case, so a caller that used startActivityForResult always
		// sees a successful result.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads the page; any other result code leaves it as it is.
		if (resultCode == Activity.RESULT_OK) { // 返回刷新
			loadUrl();
		}
	}

}
