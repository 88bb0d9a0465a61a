/*
 * Shows the help page by loading the help path under the site address, without reading any intent
 * extras.
 */
package com.example.qzqcapp.activity;

import com.example.qzqcapp.R;
import com.example.qzqcapp.util.Config;

public class HelpActivity extends BaseCordovaActivity {

    @Override
    protected void setTitle() {
        tvTitle.setText(R.string.help);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(Config.WEB_SITE + Config.HELP);
    }
    @Override
    protected void getIntentExtra() {
    }
}
