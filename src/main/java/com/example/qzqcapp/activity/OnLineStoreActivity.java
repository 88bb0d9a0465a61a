/*
 * Loads the online store page in the Cordova web screen, sets its title, and adds the user's open
 * ID, wrapped in single quotes, as the openid query parameter.
 */
package com.example.qzqcapp.activity;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.util.Config;

public class OnLineStoreActivity extends BaseCordovaActivity {

    @Override
    protected void getIntentExtra() {

    }

    @Override
    protected void setTitle() {
        tvTitle.setText(R.string.online_store);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(Config.VIDEO + Config.ONLINE_STORE + "?openid='" + UserInfo.getInstance().getOpenID() + "'");
    }

}
