/*
 * Displays the cognitive card page under a fixed title, building its URL from the site address
 * plus a relative path taken from the intent.
 */
package com.example.qzqcapp.activity;

import android.view.View;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;

public class CognitiveCardActivity extends BaseCordovaActivity {

	private String url;

	@Override
	protected void getIntentExtra() {
		url = WebService.getWebSiteIP()
				+ getIntent()
						.getStringExtra("extra_cognitive_card_url");
	}

	@Override
	protected void setTitle() {
		// Replaces the back arrow with a close icon in the title bar.
		ivBack.setVisibility(View.GONE);
		ivClose.setVisibility(View.VISIBLE);

		tvTitle.setText(R.string.cognitive_card);
	}

	@Override
	protected void loadUrl() {
		webView.loadUrl(url);
	}

}
