/*
 * Lists the posts of a forum section, with title-bar buttons to write a new forum post and to open
 * community search. The list URL comes from the intent as a relative path and is joined to the
 * site address each time the page loads. The page reloads when the publish screen returns
 * RESULT_OK.
 */
package com.example.qzqcapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;

public class DzPostsActivity extends BaseCordovaActivity {

	private String url;
	private String title;
	private TextView tvPublishDzPost;
	private ImageView ivSearch;

	@Override
	protected void getIntentExtra() {
		Intent intent = getIntent();
		// Kept as a relative path; loadUrl adds the site address on each load.
		url = intent.getStringExtra("extra_url");
		title = intent.getStringExtra("extra_title");
	}

	@Override
	protected void setTitle() {
		tvTitle.setText(title);
		tvPublishDzPost = (TextView) findViewById(R.id.tv_edit);
		ivSearch = (ImageView) findViewById(R.id.iv_dz_search);
		tvPublishDzPost.setVisibility(View.VISIBLE);
		tvPublishDzPost.setText(R.string.posting);
		ivSearch.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadUrl() {
		webView.loadUrl(WebService.getWebSiteIP() + url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:
			Intent intent = new Intent(this, PublishActivity.class);
			intent.putExtra("extra_publish_type", PublishActivity.PUBLISH_DZ_POST);
			intent.putExtra(
					"extra_publish_name",
					getString(R.string.publish) + getString(R.string.dz_forum));
			// Unlike DzDetailActivity, no post type ID is sent to the publish screen from here.
			intent.putExtra("extra_need_refresh_after_back", true);
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_dz_search:
			startActivity(new Intent(getActivity(),
					CommunitySearchActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is ignored; a RESULT_OK from the publish screen reloads the list.
		if (resultCode == Activity.RESULT_OK) {
			loadUrl();
		}
	}

}
