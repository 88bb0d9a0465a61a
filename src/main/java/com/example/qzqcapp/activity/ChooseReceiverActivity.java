/*
 * Lets the user pick message receivers from grouped OA contacts and hands the picks back to
 * PublishOAMessage. Contacts come from the "oa_contacts" preference when cached. Otherwise they
 * come from SchoolService under request code 3086, and that result is parsed into allFriends and
 * cached. Typing swaps the grouped ExpandableListView for a flat search list built from
 * allFriends. Confirm merges friends checked in the groups with those selected in the search list,
 * while back returns with no receivers. Returning reorders PublishOAMessage to the front without
 * finishing this activity, and a REORDER_TO_FRONT flag seen on its intent is used to move the task
 * forward on destroy.
 */
package com.example.qzqcapp.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.ChooseReceiverAdapter;
import com.example.qzqcapp.adapter.FriendSearchResultAdapter;
import com.example.qzqcapp.model.Friend;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.SPUtils;
import com.example.qzqcapp.util.StringUtil;
import com.example.qzqcapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择接收者。
 */
public class ChooseReceiverActivity extends BaseActivity implements
        HttpUtil.IRequestCallBack, TextWatcher {
    private TextView tvTitle;
    private TextView tvConfirm;
    private ExpandableListView elvGroup;
    private ListView lvSearchResult;
    private EditText etSearch;
    private ImageView ivSearch;
    private ImageView ivClear;

    private ChooseReceiverAdapter adapter;
    private FriendSearchResultAdapter searchResultAdapter;
    /**
     * Insertion-ordered map of friend lists as produced by Friend.parseOAContacts. It is replaced
     * wholesale when contacts load, and both getReceiverList and getSearchResult scan every list
     * in it.
     */
    private LinkedHashMap<String, ArrayList<Friend>> allFriends;
    /**
     * Set once an intent carrying FLAG_ACTIVITY_REORDER_TO_FRONT is seen; nothing here resets it
     * to false.
     */
    private boolean mIsRestoredToTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_receiver);

        initView();
        // Shown before setData, which dismisses it at once on a cache hit or leaves it for
        // onRequestComplete.
        showProgressDialog();
        // setData needs the adapter created in initView.
        setData();
        getIntentFlag();
    }

    /**
     * 标记Activity被重新带到前台，供onDestroy()中把任务移回前台。
     */
    private void getIntentFlag() {
        // Bitwise test, so any intent whose flags include REORDER_TO_FRONT marks the activity,
        // regardless of other flags.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            mIsRestoredToTop = true;
        }
    }

    /**
     * 读取缓存的OA好友，没有缓存时从服务器获取。
     */
    private void setData() {
        // The null default separates "never cached" from a stored value. Only null triggers the
        // network request, and a cache hit is not refreshed from the server here.
        String oaContacts = (String) SPUtils.get("userdata", context, "oa_contacts", null);
        if (oaContacts == null) {
            SchoolService.getOAContacts(this, this);
        } else {
            allFriends = Friend.parseOAContacts(oaContacts);
            adapter.setData(allFriends);
            dismissProgressDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 修改切换动画
        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);

        getIntentFlag();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvConfirm = (TextView) findViewById(R.id.tv_edit);

        tvTitle.setText(R.string.choose_receiver);
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);

        lvSearchResult = (ListView) findViewById(R.id.lv_search_result);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);

        etSearch.addTextChangedListener(this);

        // Starts with no data and is refilled through setdata on each non-empty search.
        searchResultAdapter = new FriendSearchResultAdapter(this, null, true);
        lvSearchResult.setAdapter(searchResultAdapter);

        elvGroup = (ExpandableListView) findViewById(R.id.elv_contacts);

        allFriends = new LinkedHashMap<String, ArrayList<Friend>>();
        // Receives the empty map here. Later loads reassign allFriends and pass the new map
        // through setData, so this initial map is not the one filled.
        adapter = new ChooseReceiverAdapter(this, allFriends);
        elvGroup.setAdapter(adapter);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_edit:
                return2PublishUI(true);
                break;
            case R.id.iv_clear:
                etSearch.setText("");
                ivClear.setVisibility(View.GONE);
                ivSearch.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        return2PublishUI(false);
    }

    /**
     * isBtnOK true sends the merged receiver list. False stores a null extra, so the publish
     * screen gets no list.
     */
    private void return2PublishUI(boolean isBtnOK) {
        Intent intent = new Intent(this, PublishOAMessage.class);
        ArrayList<Friend> receivers = isBtnOK ? getReceiverList() : null;
        intent.putParcelableArrayListExtra("extra_receivers", receivers);
        // Brings an existing PublishOAMessage forward instead of creating a new one; this activity
        // is not finished and keeps its selections.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }

    /**
     * Android 4.4及以上，被重新带到前台的Activity销毁时把所在任务移到前台。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot()&& mIsRestoredToTop) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
        }
    }

    /**
     * 获取接收者列表。
     */
    private ArrayList<Friend> getReceiverList() {
        // Selections made in the search list. putAll below runs after the group scan, so an entry
        // here replaces a group pick under the same key.
        HashMap<String, Friend> select = searchResultAdapter.getSelectedMap();

        // Keyed by openID, so a friend checked in two groups is returned once.
        HashMap<String, Friend> friendSelected = new HashMap<>();
        for (ArrayList<Friend> friends : allFriends.values()) {
            for (Friend friend : friends) {
                if (friend.isChecked()) {
                    friendSelected.put(friend.getOpenID(), friend);
                }
            }
        }
        friendSelected.putAll(select);
        // Built from HashMap values, so receivers do not keep group order.
        return new ArrayList<>(friendSelected.values());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text rebuilds the search results from scratch on each change and hides the
        // groups. Empty text only swaps the views back and leaves searchResultAdapter untouched.
        if (!TextUtils.isEmpty(s)) {
            ivClear.setVisibility(View.VISIBLE);
            ivSearch.setVisibility(View.GONE);
            lvSearchResult.setVisibility(View.VISIBLE);
            searchResultAdapter.setdata(getSearchResult(s.toString()));
            elvGroup.setVisibility(View.GONE);
        } else {
            ivClear.setVisibility(View.GONE);
            ivSearch.setVisibility(View.VISIBLE);
            lvSearchResult.setVisibility(View.GONE);
            elvGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onRequestComplete(int requestCode, String response) {
        dismissProgressDialog();

        // The contacts payload is the "msg" field; an empty value shows a failure toast.
        String result = JSONUtils.getString(response, "msg", "");
        if (requestCode == 3086) {
            if (!TextUtils.isEmpty(result)) {
                allFriends = Friend.parseOAContacts(result);
                adapter.setData(allFriends);

                // Cached only after a non-empty result, so a failed load is retried the next time
                // the screen is created.
                SPUtils.put("userdata", context, "oa_contacts", result);
            } else {
                ToastUtil.showShort(this, R.string.get_oa_contacts_failed);
            }
        }
    }

    /**
     * Linear scan of every friend, matching the real name with StringUtil.containLetter. A friend
     * listed in several groups appears once per group.
     */
    private List<Friend> getSearchResult(String str) {
        List<Friend> result = new ArrayList<Friend>();
        for (ArrayList<Friend> friends : allFriends.values()) {
            for (Friend friend : friends) {
                if (StringUtil.containLetter(friend.getRealName(), str)) {
                    result.add(friend);
                }
            }
        }
        return result;
    }
}
