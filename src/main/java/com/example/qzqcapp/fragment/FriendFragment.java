/*
 * Shows the address book: it loads the friend list from the server, caches it per user, and fills
 * the child list fragments with it. The user's role decides the layout. A teacher gets two child
 * fragments under the tags "teacher" and "student", swapped with hide/show through one pending
 * transaction and tracked by curFragmentTag. A student or parent gets a single list fragment whose
 * own show(tag) switches its content. Typing in the search box hides the tabs and list area and
 * shows matching friends from allFriends. Clearing the box restores them.
 */
package com.example.qzqcapp.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.activity.FriendDetailActivity;
import com.example.qzqcapp.adapter.ExpandableFriendAdapter;
import com.example.qzqcapp.adapter.FriendSearchResultAdapter;
import com.example.qzqcapp.model.Friend;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.SPUtils;
import com.example.qzqcapp.util.StringUtil;
import com.example.qzqcapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通信录
 *
 */
public class FriendFragment extends BaseFragment implements View.OnClickListener,
        ExpandableFriendAdapter.onFriendItemClickListener, HttpUtil.IRequestCallBack, TextWatcher {
    private LinearLayout llTabs;
    private TextView tvTeacher;
    private TextView tvStudent;
    private FrameLayout flContent;

    private FragmentManager fragmentManager;
    private ExpandableListViewFragment elvFragment;
    private SortListViewFragment slvFragment;

    /**
     * Holds the pending child transaction. ensureTransaction creates it, attach/detach add steps
     * to it, and commitTransactions commits it and sets it back to null.
     */
    private FragmentTransaction fragmentTransaction;
    private String curFragmentTag; // 保存当前所在页面的Tag

    /**
     * Parsed friend lists, filled by setData from the server reply and read by getSearchResult. It
     * stays null until the first successful load.
     */
    private Map<String, LinkedHashMap<String, ArrayList<Friend>>> allFriends;

    protected ProgressDialog mProgressDialog;

    /**
     * Tab colours are read once in onCreateView, before initView uses them.
     */
    private int unselTextColor;
    private int selTextColor;
    private int unselTextBgColor;
    private int selTextBgColor;

    private ExpandableFriendAdapter adapter;

    private EditText etSearch;
    private ImageView ivSearch;
    private ImageView ivClear;
    private ListView lvSearchResult;

    private FriendSearchResultAdapter searchResultAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is created before LoadFriends shows it, and is dismissed when the reply
        // arrives.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.getting_friends));

        Resources res = getActivity().getResources();
        unselTextColor = res.getColor(R.color.main_bottom_bar_text_unsel);
        selTextColor = res.getColor(R.color.sliding_menu_text);
        unselTextBgColor = res.getColor(R.color.main_bottom_bar_bg);
        selTextBgColor = res.getColor(R.color.main_bottom_bar_text_sel);

        View rootView = inflater.inflate(R.layout.fragment_friend, container, false);
        // The order matters: views and colours first, then the child fragments, then the request,
        // so the fragment fields used by setData exist by the time the reply is handled.
        initView(rootView);
        initMiddleContent();
        LoadFriends();
        return rootView;
    }

    /**
     * 加载数据
     */
    private void LoadFriends() {
        mProgressDialog.show();
        SchoolService.getFriends(getActivity(), this);
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        etSearch = (EditText) view.findViewById(R.id.et_search);
        ivSearch = (ImageView) view.findViewById(R.id.iv_search);
        ivClear = (ImageView) view.findViewById(R.id.iv_clear);
        llTabs = (LinearLayout) view.findViewById(R.id.ll_tabs);
        tvTeacher = (TextView) view.findViewById(R.id.tv_teacher);
        tvStudent = (TextView) view.findViewById(R.id.tv_student);
        flContent = (FrameLayout) view.findViewById(R.id.fl_content);

        lvSearchResult = (ListView) view.findViewById(R.id.lv_search_result);

        // 此处简单点，写死成已选择教师
        tvTeacher.setTextColor(selTextColor);
        tvTeacher.setBackgroundColor(selTextBgColor);
        tvTeacher.setOnClickListener(this);
        tvStudent.setOnClickListener(this);

        etSearch.addTextChangedListener(this);
        ivClear.setOnClickListener(this);

        // The false argument is passed as given to the adapter. Clicks on search results come back
        // through friendItemOnClick on this fragment.
        searchResultAdapter = new FriendSearchResultAdapter(getActivity(), this, false);
        lvSearchResult.setAdapter(searchResultAdapter);
    }

    /**
     * 初始化中间内容部分， 整个页面只有中间部分可以显示的部分是变化的，因此可以利用Fragment进行优化
     */
    private void initMiddleContent() {
        // Uses the child manager, so tags like "teacher" are looked up only among this fragment's
        // own children.
        fragmentManager = getChildFragmentManager(); // 列表页面在本页面的fl_content中，系统重建时随本页面一起恢复
        if (UserInfo.getInstance().isTeacher()) { // 老师身份默认显示教师页面
            // Hides a restored "student" page before showing "teacher". Both steps go into the
            // same transaction that switchFragment commits.
            detachFragment(fragmentManager.findFragmentByTag("student")); // 系统重建时恢复的学生页面可能还显示着
            switchFragment("teacher");
        } else if (UserInfo.getInstance().isStudent()) {
            // The student and parent branches replace whatever is in fl_content and use the class
            // name as both tag and curFragmentTag, not "teacher" or "student".
            slvFragment = new SortListViewFragment(getActivity(), this);
            ensureTransaction();
            fragmentTransaction.replace(R.id.fl_content, slvFragment, SortListViewFragment.class.getName());
            commitTransactions(SortListViewFragment.class.getName());
        } else { // 家长显示老师列表
            elvFragment = new ExpandableListViewFragment(getActivity(), this);
            ensureTransaction();
            fragmentTransaction.replace(R.id.fl_content, elvFragment, ExpandableListViewFragment.class.getName());
            commitTransactions(ExpandableListViewFragment.class.getName());
        }
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(String tag) {
        // Repeated taps on the current tab create no transaction. On the first call curFragmentTag
        // is null, so nothing is hidden.
        if (TextUtils.equals(tag, curFragmentTag)) { // 如果当前点击的Tag和当前Tag相同的话，直接返回，不进行Fragment切换
            return;
        }
        if (!TextUtils.isEmpty(curFragmentTag)) { // 隐藏掉当前页面
            Fragment curFragment = getFragment(curFragmentTag);
            detachFragment(curFragment);
        }
        // The steps are queued in order (hide the current page, then show or add the new one) and
        // committed together, so the switch happens as one faded transaction.
        Fragment willShowFragment = getFragment(tag);
        attachFragment(R.id.fl_content, willShowFragment, tag);

        commitTransactions(tag);
    }

    /**
     * 把某个页面显示出来
     */
    private void attachFragment(int layout, Fragment f, String tag) {
        // When the fragment is already added and visible, nothing is queued. commitTransactions
        // then finds an empty transaction and only updates curFragmentTag.
        if (f == null) {
            return;
        }
        if (f.isHidden()) {
            LogUtil.d("fragment.isDetached() tag = " + tag);
            ensureTransaction();
            fragmentTransaction.show(f);
        } else if (!f.isAdded()) {
            LogUtil.d("!fragment.isAdded()  tag = " + tag);
            ensureTransaction();
            fragmentTransaction.add(layout, f, tag);
        }
    }   // end attachFragment

    /**
     * 隐藏某个页面
     */
    private void detachFragment(Fragment f) {
        // Only a visible fragment is hidden. A null or already-hidden fragment adds nothing to the
        // transaction.
        if (f != null && !f.isHidden()) {
            ensureTransaction();
            fragmentTransaction.hide(f);
        }
    }

    /**
     * 根据Tag获取Fragment
     */
    private Fragment getFragment(String tag) {
        // Returns the existing child by tag, or a new unattached instance. For any tag other than
        // "teacher", the slvFragment field is reused when set, so setData and switchFragment work
        // on the same student list.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            // Fragment为null则表明该页面是即将显示即将创建的页面
            if (tag.equals("teacher")) {
                fragment = new ExpandableListViewFragment(getActivity(), this);
            } else {
                if (slvFragment != null)
                    return slvFragment;
                fragment = new SortListViewFragment(getActivity(), this);
            }
        }
        return fragment;
    }

    /**
     * Starts at most one transaction at a time, so several hide/show/add calls share a single
     * commit.
     */
    private void ensureTransaction() {
        if (fragmentTransaction == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
    }

    private void commitTransactions(String tagShow) {
        // An empty transaction is not committed and stays pending for the next switch.
        // curFragmentTag is still updated.
        if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
            fragmentTransaction = null;
        }
        curFragmentTag = tagShow; // 系统重建时要显示的页面可能已经显示，事务为空
    }   // end commitTransactions

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                break;
            case R.id.tv_teacher:
                updateTabs("teacher");
                showTeachers();
                break;
            case R.id.tv_student:
                updateTabs("student");
                showStudents();
                break;
            case R.id.iv_clear:
                // Clearing the text triggers onTextChanged with an empty value, which also
                // restores the tabs and list area.
                etSearch.setText("");
                ivClear.setVisibility(View.GONE);
                ivSearch.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 更新通信录标签信息
     */
    private void updateTabs(String tag) {
        // Any tag other than "teacher" selects the student tab.
        if (tag.equals("teacher")) {
            tvTeacher.setTextColor(selTextColor);
            tvTeacher.setBackgroundColor(selTextBgColor);
            tvStudent.setTextColor(unselTextColor);
            tvStudent.setBackgroundColor(unselTextBgColor);
        } else {
            tvTeacher.setTextColor(unselTextColor);
            tvTeacher.setBackgroundColor(unselTextBgColor);
            tvStudent.setTextColor(selTextColor);
            tvStudent.setBackgroundColor(selTextBgColor);
        }
    }

    /**
     * 显示老师
     */
    private void showTeachers() {
        // Only a teacher swaps child fragments. Other roles rely on slvFragment or elvFragment,
        // created in initMiddleContent for that role, to switch content themselves.
        if (UserInfo.getInstance().isTeacher()) { // 老师身份
            switchFragment("teacher");
        } else if (UserInfo.getInstance().isStudent()) {
            slvFragment.show("teacher");
        } else {
            elvFragment.show("teacher");
        }
    }

    /**
     * 显示学生
     */
    private void showStudents() {
        if (UserInfo.getInstance().isTeacher()) { // 老师身份
            switchFragment("student");
        } else if (UserInfo.getInstance().isStudent()) {
            slvFragment.show("student");
        } else {
            elvFragment.show("student");
        }
    }

    @Override
    public void onRequestComplete(int tag, String result) {
        // Also skips the dismiss, because a detached fragment's dialog and activity can no longer
        // be used.
        if (!isAdded()) { // 页面已关闭或已重建（如旋转屏幕），回复由新页面的请求处理
            return;
        }
        mProgressDialog.dismiss();
        String msg = JSONUtils.getString(result, "msg", "");
        switch (tag) {
            case 3010:
                if (!TextUtils.isEmpty(msg)) {
                    // The raw "msg" string is cached under a key that includes the user name, so
                    // each account has its own copy. It is then parsed.
                    SPUtils.put("userdata", getActivity(), "friend_list" + UserInfo.getInstance().getUserName(), msg);
                    setData(msg);
                } else {
                    ToastUtil.showShort(getActivity(), R.string.load_friends_failed);
                }
                break;
            default:
                break;
        }
    }

    private void setData(String result) {
        allFriends = Friend.parseResult(result);
        // A teacher fills both pages, with the student list built from the "student" part. A
        // student's single list is given "teacher", and a parent's list gets the whole map.
        if (UserInfo.getInstance().isTeacher()) {
            elvFragment = (ExpandableListViewFragment) getFragment("teacher");
            slvFragment = (SortListViewFragment) getFragment("student");
            elvFragment.setData(allFriends);
            slvFragment.setData(allFriends, "student");

        } else if (UserInfo.getInstance().isStudent()) {
            slvFragment.setData(allFriends, "teacher");

        } else {
            elvFragment.setData(allFriends);
        }
    }

    @Override
    public void friendItemOnClick(Friend friend) {
        Intent intent = new Intent(getActivity(), FriendDetailActivity.class);
        intent.putExtra("extra_friend", friend);
        getActivity().startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change to the text reruns a full scan of allFriends. For example, typing "a"
        // switches to the result list, and deleting it back to empty restores the tabs and list
        // area.
        if (!TextUtils.isEmpty(s)) {
            ivClear.setVisibility(View.VISIBLE);
            ivSearch.setVisibility(View.GONE);

            lvSearchResult.setVisibility(View.VISIBLE);
            flContent.setVisibility(View.GONE);
            llTabs.setVisibility(View.GONE);

            searchResultAdapter.setdata(getSearchResult(s.toString()));
        } else {
            ivClear.setVisibility(View.GONE);
            ivSearch.setVisibility(View.VISIBLE);

            flContent.setVisibility(View.VISIBLE);
            llTabs.setVisibility(View.VISIBLE);
            lvSearchResult.setVisibility(View.GONE);
        }
    }

    /**
     * 根据输入的文字在全部好友里进行查询
     */
    private List<Friend> getSearchResult(String keyword) {
        // Returns an empty list rather than null before any data is loaded, so the adapter always
        // gets a list.
        List<Friend> searchResult = new ArrayList<>();
        if (allFriends == null) { // 好友尚未加载成功
            return searchResult;
        }
        // Walks all three levels of allFriends. A friend stored in more than one list is added
        // once for each list.
        for (LinkedHashMap<String, ArrayList<Friend>> map : allFriends.values()) {
            for (ArrayList<Friend> list : map.values()) {
                for (Friend friend : list) {
                    // Matching is done by StringUtil.containLetter on the real name only.
                    if (StringUtil.containLetter(friend.getRealName(), keyword)) {
                        searchResult.add(friend);
                    }
                }
            }
        }
        return searchResult;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void loadUrl() {

    }
}
