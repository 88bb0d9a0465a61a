/*
 * Shows two tabs, the community page and the circle page, inside fl_community_content. It switches
 * between them by hiding one and adding or showing the other in a single fragment transaction. It
 * builds no web view of its own, because onCreateView does not call the superclass and loadUrl is
 * empty. Results from the posting screen or the forum detail screen reload the matching tab.
 */
package com.example.qzqcapp.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.activity.CommunitySearchActivity;
import com.example.qzqcapp.activity.PublishActivity;
import com.example.qzqcapp.util.LogUtil;

public class CommunityFragment extends BaseFragment{

	private TextView tvCommunity, tvCircle;
	private LinearLayout llTabs;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private int unselTextColor, selTextColor;
	private String curFragmentTag;

	public CommunityFragment() {
		super();
		LogUtil.d("CommunityFragment()");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		Resources res = getActivity().getResources();
		unselTextColor = res.getColor(R.color.sliding_menu_text);
		selTextColor = res.getColor(R.color.main_bottom_bar_text_sel);
		View rootView = inflater.inflate(R.layout.fragment_community, container, false);
		fragmentManager = getFragmentManager();
		// Opens the community tab first; curFragmentTag is still null, so nothing is hidden.
		switchFragment(getString(R.string.sub_community));
		return rootView;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_community_search:// 搜索
			startActivity(new Intent(getActivity(), CommunitySearchActivity.class));
			break;
		case R.id.tv_community_posting:// 发帖
			Intent intent = new Intent(getActivity(), PublishActivity.class);
			// 7代表是帖子（发帖）
			intent.putExtra("extra_publish_type", PublishActivity.PUBLISH_DZ_POST);
			intent.putExtra("extra_publish_name", getString(R.string.publish) + getString(R.string.dz_forum));
			// 返回后需要刷新
			intent.putExtra("extra_need_refresh_after_back", true);
			// Request code 1 takes the else branch of onActivityResult, which reloads the
			// community tab.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_tab_community:// 点击“家长圈”
			
			switchFragment(getString(R.string.sub_community));
			break;
		case R.id.tv_tab_circle:// 家族成员

			switchFragment(getString(R.string.circle));
			break;
		}
	}

	// 在发帖界面有要求刷新的任务
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// GO_TO_DZ_DETAIL reloads the circle tab; every other request code reloads the community
		// tab.
		if (requestCode == GO_TO_DZ_DETAIL) {
			((CircleFragment) getFragment(getString(R.string.circle))).loadUrl();
		} else {
			((SubCommunityFragment) getFragment(getString(R.string.sub_community))).loadUrl();
		}
	}

	@Override
	protected void loadUrl() {

	}

	private void switchFragment(String tag) {
		// Trace: the first call adds the community fragment and commits. A tap on the circle tab
		// then hides it, adds the circle fragment and sets curFragmentTag to the circle tag. A
		// second tap on the same tab returns here with no transaction.
		if (TextUtils.equals(tag, curFragmentTag)) {
			return;
		}
		if (!TextUtils.isEmpty(curFragmentTag)) {
			Fragment curFragment = getFragment(curFragmentTag);
			detachFragment(curFragment);
		}
		Fragment fragment = getFragment(tag);
		attachFragment(R.id.fl_community_content, fragment, tag);
		commitTransactions(tag);
	}

	private void attachFragment(int containerId, Fragment fragment, String tag) {
		if (fragment == null) {
			return;
		}
		// A hidden fragment is shown again, a new one is added once, and a visible one is left
		// alone, so its page is kept across switches.
		if (fragment.isHidden()) {
			LogUtil.d("fragment.isDetached() tag = " + tag);
			ensureTransaction();
			fragmentTransaction.show(fragment);
		} else if (!fragment.isAdded()) { //add仅且执行一次
			LogUtil.d("!fragment.isAdded()  tag = " + tag);
			ensureTransaction();
			fragmentTransaction.add(containerId, fragment, tag);
		}
	}

	private void detachFragment(Fragment fragment) {
		if (fragment != null && !fragment.isHidden()) {
			ensureTransaction();
			fragmentTransaction.hide(fragment);
		}
	}

	private Fragment getFragment(String tag) {
		// When the tag is not found, a new unadded instance is returned, which attachFragment then
		// adds.
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = newInstance(getActivity(), tag);
		}
		return fragment;
	}

	private void ensureTransaction() {
		// Detach and attach in one switch share this transaction, so the hide and the show take
		// effect in one commit.
		if (fragmentTransaction == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
	}

	/**
	 * 提交Fragment事务
	 * 
	 * @param tag
	 */
	private void commitTransactions(String tag) {
		// curFragmentTag changes only when something was committed, and clearing the field makes
		// the next switch start a new transaction.
		if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
			fragmentTransaction.commit();
			curFragmentTag = tag;
			fragmentTransaction = null;
		}
	}


}
