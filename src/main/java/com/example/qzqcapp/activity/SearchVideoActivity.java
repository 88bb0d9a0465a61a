/*
 * Shows a video search page whose relative path arrives in the intent and is appended to the site
 * address from WebService. The title bar hides the back arrow and shows a close button instead.
 */
package com.example.qzqcapp.activity;

import android.view.View;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;

/**
 * 按标题搜索视频
 */
public class SearchVideoActivity extends BaseCordovaActivity {

    private String url;

    @Override
    protected void getIntentExtra() {
        url = getIntent().getStringExtra("extra_video_search_url");
    }

    @Override
    protected void setTitle() {
        ivBack.setVisibility(View.GONE);
        ivClose.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.search_video);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(WebService.getWebSiteIP() + url);
    }
}
