/*
 * Shows the baby album list in the inherited web view: the title comes from a string resource, and
 * the URL joins the configured site, the album path and the openid JSON from WebService.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

/**
 * 宝贝相册列表
 */
public class BabyAlbumsActivity extends BaseCordovaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentExtra() {

    }

    @Override
    protected void setTitle() {
        tvTitle.setText(R.string.baby_album);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(Config.WEB_SITE + Config.BABY_ALBUMS + WebService.getOpenidJson());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Builds and loads the URL again each time a new intent reaches this activity.
        loadUrl();
    }

}
