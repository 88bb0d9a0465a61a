/*
 * Shows the information page from a fixed path under the site address, titled from a string
 * resource and reading no intent extras.
 */
package com.example.qzqcapp.activity;

import com.example.qzqcapp.R;
import com.example.qzqcapp.util.Config;

public class InformationActivity extends BaseCordovaActivity {

    @Override
    protected void setTitle(){
        tvTitle.setText(R.string.information);
    }

    @Override
    protected void loadUrl(){
        webView.loadUrl(Config.WEB_SITE + Config.INFORMATION);
    }

    @Override
    protected void getIntentExtra(){
    }
}
