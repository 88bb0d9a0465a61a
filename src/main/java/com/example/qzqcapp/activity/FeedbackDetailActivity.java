/*
 * Shows one feedback entry under a fixed title, loading the site address joined with the relative
 * path from the intent.
 */
package com.example.qzqcapp.activity;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;

public class FeedbackDetailActivity extends BaseCordovaActivity {

	private String url;

	@Override
	protected void getIntentExtra() {
		url = getIntent().getStringExtra("extra_feedback_url");
	}

	@Override
	protected void setTitle() {
		tvTitle.setText(R.string.parent_feedback_detail);
	}

	@Override
	protected void loadUrl() {
		webView.loadUrl(WebService.getWebSiteIP() + url);
	}
}
