/*
 * Points the web view inherited from BaseFragment at the home page by overriding loadUrl.
 */
package com.example.qzqcapp.fragment;

import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;
import com.example.qzqcapp.util.LogUtil;

public class HomeFragment extends BaseFragment {

    public HomeFragment() {
        LogUtil.d("HomeFragment()");
    }

    @Override
    protected void loadUrl() {
        // The three parts are joined with no separator, so any delimiter has to come from the
        // values themselves.
        webview.loadUrl(Config.WEB_SITE + Config.HOME_PAGE + WebService.getOpenidJson());
    }
}
