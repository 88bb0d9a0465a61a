/*
 * Points the inherited web view at the online store page and passes the current user's open ID as
 * a query parameter.
 */
package com.example.qzqcapp.fragment;

import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.util.Config;

public class OnlineStoreFragment extends BaseFragment {

    public OnlineStoreFragment() {
    }

    @Override
    protected void loadUrl() {
        // The ID is inserted as is, wrapped in single quotes.
        webview.loadUrl(Config.VIDEO + Config.ONLINE_STORE + "?openid='" + UserInfo.getInstance().getOpenID() + "'");
    }

}
