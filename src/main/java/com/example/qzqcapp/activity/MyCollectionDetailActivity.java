/*
 * Shows one collected item in the Cordova web screen, reading its CollectInfo from the intent,
 * using its name as the title and loading its URL.
 */
package com.example.qzqcapp.activity;

import com.example.qzqcapp.model.CollectInfo;

public class MyCollectionDetailActivity extends BaseCordovaActivity{
	
	private CollectInfo info;

	@Override
	protected void getIntentExtra() {
		info = (CollectInfo)getIntent().getParcelableExtra("extra_collection_info");
	}

	@Override
	protected void setTitle() {
		tvTitle.setText(info.getCollectName());
	}

	@Override
	protected void loadUrl() {
		webView.loadUrl(info.getCollectUrl());
	}
}
