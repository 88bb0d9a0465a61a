package com.example.qzqcapp.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.customview.OnlineAnimationBottomBar;
import com.example.qzqcapp.fragment.BaseFragment;
import com.example.qzqcapp.util.LogUtil;

public class OnlineAnimationActivity extends BaseActivity implements OnlineAnimationBottomBar.AnimationBottomBarCallBack {

    private TextView tvTitle;
    private OnlineAnimationBottomBar bottomBar;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private String curFragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_animation);
        initTopBar();
        initMiddleFragment();
        initBottomBar();
    }

    private void initTopBar() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.online_animation);
    }

    private void initMiddleFragment() {
        fragmentManager = getFragmentManager();
        switchFragment(getString(R.string.animation_home));
    }

    private void initBottomBar() {
        bottomBar = (OnlineAnimationBottomBar) findViewById(R.id.online_animation_bottom_bar);
        bottomBar.setBottomBarCallBack(this);
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_records:
                intent.setClass(this, PlayHistoryActivity.class);
                break;

            case R.id.tv_collect:
                intent.setClass(this, MyCollectionActivity.class);
                intent.putExtra("extra_collection_type", getString(R.string.online_animation));
                break;
        }

        startActivity(intent);
    }

    @Override
    public void onBottomBarClick(int position) {
        switch (position) {
            case 0:
                finish();
                break;
            case 1:
                switchFragment(getString(R.string.animation_home));
                break;
            case 2:
                switchFragment(getString(R.string.video_filter));
                break;
            case 3:
                switchFragment(getString(R.string.online_store));
                break;
        }
    }

    /**
     * 切换Fragment
     *
     * @param tag fragment的tag
     */
    private void switchFragment(String tag) {
        if (TextUtils.equals(tag, curFragmentTag)) {
            return;
        }
        if (!TextUtils.isEmpty(curFragmentTag)) {
            detachFragment(getFragment(curFragmentTag));
        }
        Fragment fragment = getFragment(tag);
        attachFragment(R.id.fragment_middle, fragment, tag);
        commitTransactions(tag);
    }

    /**
     * 根据tag获取fragment对象
     *
     * @param tag fragment的tag
     * @return 返回相应的fragment，如果找不到，则新建一个
     */
    private Fragment getFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            //找不到相应的fragment，重新创建
            fragment = BaseFragment.newInstance(this, tag);
        }
        return fragment;
    }

    /**
     * 将fragment从界面上隐藏
     *
     * @param fragment
     */
    private void detachFragment(Fragment fragment) {
        if (null != fragment && !fragment.isHidden()) {
            ensureTransaction();
            fragmentTransaction.hide(fragment);
        }
    }

    /**
     * 确保得到FragmentTransaction对象
     */
    private void ensureTransaction() {
        if (fragmentTransaction == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
    }

    /**
     * 将fragment显示到界面上
     *
     * @param containerViewId
     * @param fragment
     * @param tag
     */
    private void attachFragment(int containerViewId, Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }
        if (fragment.isHidden()) {
            //如果fragment被隐藏了，显示它
            LogUtil.d("fragment.isDetached() tag = " + tag);
            ensureTransaction();
            fragmentTransaction.show(fragment);
        } else if (!fragment.isAdded()) {
            //如果fragment还没被创建，创建它
            LogUtil.d("!fragment.isAdded()  tag = " + tag);
            ensureTransaction();
            fragmentTransaction.add(containerViewId, fragment, tag);
        }
    }

    /**
     * 提交FrgmentTransaction操作
     */
    private void commitTransactions(String curFragmentTag) {
        if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
            this.curFragmentTag = curFragmentTag;
            fragmentTransaction = null;
        }
    }

}
