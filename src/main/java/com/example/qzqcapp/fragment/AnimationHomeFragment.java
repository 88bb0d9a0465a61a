/*
 * Shows the children's animation home page by loading its address into the web view inherited from
 * BaseFragment.
 */
package com.example.qzqcapp.fragment;

import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

/**
 * 儿童动漫首页
 * @ClassName: AnimationHomeFragment
 */
public class AnimationHomeFragment extends BaseFragment {

	@Override
	protected void loadUrl() {
		// The address is site base, page path, then the openid string, joined with no separator.
		webview.loadUrl(Config.WEB_SITE + Config.ANIMATION_HOME + WebService.getOpenidJson());
	}
}
