/*
 * Hosts the main screen: a SlidingMenu attached on the left shows the user's nickname and school,
 * and the bottom bar switches the middle fragment through onBottomBarClick. onCreate builds the
 * menu, then the bottom bar, then the home fragment, and registers the broadcast receiver only
 * after these views exist. The receiver then refreshes them when a push message arrives, a school
 * is bound or the nickname changes, and closes the screen when a forced upgrade is refused. The
 * receiver and the floating window service both live from onCreate to onDestroy. A tab can also be
 * chosen by name through the "tab" intent extra, at launch and in onNewIntent, by clicking the
 * matching bottom-bar view.
 */
package com.example.qzqcapp.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.customview.MainBottomBar;
import com.example.qzqcapp.customview.QuickEnterPublish;
import com.example.qzqcapp.fragment.MessageFragment;
import com.example.qzqcapp.fragment.SchoolFragment;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.FloatingWindowService;
import com.example.qzqcapp.service.PlatformService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 主界面：底部栏的首页、消息、发现、学校四个标签，左侧滑出的个人菜单
 */
public class MainActivity extends BaseActivity implements MainBottomBar.BottomBarCallBack {

    /** 底部栏标签名（即fragment的tag）与标签控件的对应 */
    private static final int[] TAB_NAMES = {R.string.main_bottom_home, R.string.main_bottom_message,
            R.string.main_bottom_find, R.string.main_bottom_school};
    /**
     * Parallel to TAB_NAMES: the view at index i belongs to the tab named at index i, so both
     * arrays must keep the same order and length.
     */
    private static final int[] TAB_IDS = {R.id.home, R.id.message, R.id.find, R.id.school};

    private MainBottomBar bottomBar;
    private SlidingMenu slidingMenu;
    /**
     * Header views inside the sliding menu, filled by setUserInfo.
     */
    private TextView tvNickName, tvSchool;
    private QuickEnterPublish quickEnterPublish;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers exactly four actions. A push message only refreshes the unread
            // tips. Binding a school or changing the nickname also redraws the menu header.
            // Refusing the upgrade closes the screen.
            String action = intent.getAction();
            if (action.equals("action_cancel_upgrade")) { // 拒绝了强制升级，退出应用
                finish();
                return;
            }
            if (action.equals("action_bind_school")) { // 绑定学校后重新获取用户详情(学校、班级、身份)
                // Fetches the user details again after a school is bound. The menu header is
                // redrawn only if the response has a "msg" and UserInfo accepts it. Meanwhile, the
                // setUserInfo call below redraws at once with the data already held.
                PlatformService.getUserDetailInfo(MainActivity.this, new HttpUtil.IRequestCallBack() {
                    @Override
                    public void onRequestComplete(int requestId, String result) {
                        String msg = JSONUtils.getString(result, "msg", null);
                        if (msg != null && UserInfo.getInstance().saveUserInfo(msg)) {
                            setUserInfo();
                        }
                    }
                });
            }
            // Reached for action_bind_school and action_modify_nickname, since
            // action_cancel_upgrade has already returned.
            if (!action.equals("action_receive_new_push_msg")) { // 绑定学校或修改了昵称
                setUserInfo();
            }
            // Runs for every action except cancel_upgrade, including a plain push message.
            refreshNewInformTip();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initSlidingMenu();
        initBottomBar();
        initMiddleFragment();

        // Registered after the views exist, because every branch of the receiver touches the
        // bottom bar or the menu header.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_receive_new_push_msg");
        intentFilter.addAction("action_bind_school");
        intentFilter.addAction("action_modify_nickname");
        intentFilter.addAction("action_cancel_upgrade");
        registerReceiver(receiver, intentFilter);

        // Paired with the stopService in onDestroy, so the floating window lives as long as this
        // screen.
        startService(new Intent(this, FloatingWindowService.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the newest "tab" extra.
        setIntent(intent);
        selectTab(intent.getStringExtra("tab"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes unread tips each time the screen returns to the front, not only when a
        // broadcast arrives.
        refreshNewInformTip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate. Leaving it registered would let
        // broadcasts reach a destroyed activity.
        unregisterReceiver(receiver);
        stopService(new Intent(this, FloatingWindowService.class));
    }

    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // Attaches the menu to the content area, so the whole content slides when the menu opens.
        // Full-screen touch mode lets a swipe anywhere open it.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.main_sliding_menu);
        tvNickName = (TextView) slidingMenu.getMenu().findViewById(R.id.tv_menu_nick_name);
        tvSchool = (TextView) slidingMenu.getMenu().findViewById(R.id.tv_menu_school);
        // tvNickName and tvSchool must be found before this call, since setUserInfo writes into
        // them.
        setUserInfo();
    }

    private void initBottomBar() {
        bottomBar = (MainBottomBar) findViewById(R.id.main_bottom_bar);
        bottomBar.setBottomBarCallBack(this);
    }

    private void initMiddleFragment() {
        // Home is always shown first. A "tab" extra then clicks its own tab on top of it.
        fragmentManager = getFragmentManager();
        switchFragment(getString(R.string.main_bottom_home));
        // Runs the home transaction now rather than later, so the home fragment is in place before
        // selectTab may switch to another tab.
        fragmentManager.executePendingTransactions();
        selectTab(getIntent().getStringExtra("tab"));
    }

    /**
     * 侧滑菜单头部显示用户的昵称和学校
     */
    private void setUserInfo() {
        String nickName = UserInfo.getInstance().getNickName();
        // Falls back to the account user name when no nickname is set. An empty string counts the
        // same as none.
        tvNickName.setText(TextUtils.isEmpty(nickName) ? UserInfo.getInstance().getUserName() : nickName);
        tvSchool.setText(UserInfo.getInstance().getChildSchoolName());
    }

    /**
     * 刷新未读消息提示
     */
    private void refreshNewInformTip() {
        bottomBar.refreshNewInformTip();
        // Looks the school fragment up by its tab name. It is told to refresh only while it is
        // attached, so an unknown tag or a detached fragment is skipped.
        Fragment fragment = fragmentManager.findFragmentByTag(getString(R.string.main_bottom_school));
        if (fragment instanceof SchoolFragment && fragment.isAdded()) {
            ((SchoolFragment) fragment).refreshNewInformTip();
        }
    }

    /**
     * 选中名为tab的标签（点击底部栏的相应标签）
     */
    private void selectTab(String tab) {
        for (int i = 0; i < TAB_NAMES.length; i++) {
            // A null or unknown tab matches no name, so nothing is clicked. For example, "tab"
            // equal to the school tab's string clicks R.id.school, the same as a user tap.
            if (getString(TAB_NAMES[i]).equals(tab)) {
                bottomBar.findViewById(TAB_IDS[i]).performClick();
            }
        }
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void setSlidingMenu(SlidingMenu slidingMenu) {
        this.slidingMenu = slidingMenu;
    }

    @Override
    public void onBottomBarClick(int index) {
        switch (index) {
            case MainBottomBar.INDEX_HOME:
                switchFragment(getString(R.string.main_bottom_home));
                break;
            case MainBottomBar.INDEX_MESSAGE:
                switchFragment(getString(R.string.main_bottom_message));
                break;
            case MainBottomBar.INDEX_QUICK_ENTER_PUBLISH:
                // A new publish popup is built on every press and shown over the bottom bar. The
                // latest one is kept in quickEnterPublish.
                quickEnterPublish = new QuickEnterPublish(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                quickEnterPublish.show(bottomBar);
                break;
            case MainBottomBar.INDEX_FIND:
                switchFragment(getString(R.string.main_bottom_find));
                break;
            case MainBottomBar.INDEX_SCHOOL:
                switchFragment(getString(R.string.main_bottom_school));
                break;
        }
    }

    /**
     * 侧滑菜单各项；布局中声明的其他点击交给快速发布弹窗或当前标签的fragment
     */
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_my_info:
                intent.setClass(this, MyInfoActivity.class);
                break;
            case R.id.tv_my_collection:
                intent.setClass(this, MyCollectionActivity.class);
                break;
            case R.id.tv_my_subscription:
                intent.setClass(this, MySubscriptionActivity.class);
                break;
            case R.id.tv_parent_feedback:
                intent.setClass(this, ParentFeedbackActivity.class);
                break;
            case R.id.tv_about:
                intent.setClass(this, AboutActivity.class);
                break;
            case R.id.tv_information:
                intent.setClass(this, InformationActivity.class);
                break;
            case R.id.tv_chat:
                intent.setClass(this, ChatActivity.class);
                break;
            case R.id.iv_quick_enter:
                // Returns early so the empty intent built above is never started.
                onBottomBarClick(MainBottomBar.INDEX_QUICK_ENTER_PUBLISH);
                return;
            default:
                // Any other click declared in the layout goes to the current tab's fragment, and
                // only when that is a MessageFragment. Otherwise the click is dropped.
                Fragment fragment = fragmentManager.findFragmentByTag(curFragmentTag);
                if (fragment instanceof MessageFragment) {
                    ((MessageFragment) fragment).onClick(view);
                }
                return;
        }
        // Reached only from the seven menu entries, each of which sets a target class.
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sliding menu; only with the menu closed does isExit run.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else {
            isExit();
        }
    }

}
