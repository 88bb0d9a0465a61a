/*
 * Points the inherited web view at the community page, appending the string from
 * WebService.getOpenidJson().
 */
package com.example.qzqcapp.fragment;

import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

public class SubCommunityFragment extends BaseFragment {

	@Override
	protected void loadUrl() {
		webview.loadUrl(Config.WEB_SITE + Config.COMMUNITY + WebService.getOpenidJson());
	}

}
