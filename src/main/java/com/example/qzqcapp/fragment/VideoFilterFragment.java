/*
 * Points the inherited web view at the video filter page, appending the string from
 * WebService.getOpenidJson().
 */
package com.example.qzqcapp.fragment;

import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

public class VideoFilterFragment extends BaseFragment {

	@Override
	protected void loadUrl() {
		webview.loadUrl(Config.WEB_SITE + Config.VIDEO_FILTER + WebService.getOpenidJson());
	}

}
