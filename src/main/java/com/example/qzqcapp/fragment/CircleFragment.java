/*
 * Shows the family members page in the inherited web view.
 */
package com.example.qzqcapp.fragment;

import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

/**
 * 家族成员
 */
public class CircleFragment extends BaseFragment {

	@Override
	protected void loadUrl() {
		// The openid string is appended straight after the page path.
		webview.loadUrl(Config.WEB_SITE + Config.CIRCLE + WebService.getOpenidJson());
	}

}
