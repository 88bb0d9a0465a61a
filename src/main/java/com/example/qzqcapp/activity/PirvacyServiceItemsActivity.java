/*
 * Fills the Cordova screen's hooks to show the privacy service items title and load the page at
 * Config.WEB_SITE plus PRIVACY_SERVICES_ITEMS.
 */
package com.example.qzqcapp.activity;

import com.example.qzqcapp.R;
import com.example.qzqcapp.util.Config;

/**
 * 隐私服务项
 */

public class PirvacyServiceItemsActivity extends BaseCordovaActivity {

    @Override
    protected void getIntentExtra() {
    }

    @Override
    protected void setTitle() {
        tvTitle.setText(R.string.privacy_services_items);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(Config.WEB_SITE + Config.PRIVACY_SERVICES_ITEMS);
    }
}
