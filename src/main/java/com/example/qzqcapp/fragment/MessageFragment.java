/*
 * Shows system messages read from the local database through DBManager in a RecyclerView, or a
 * no-data text when there are none. The list reloads when the view is created, when the fragment
 * is shown again after being hidden, and when a broadcast with action
 * "action_receive_new_system_msg" arrives. The receiver is registered in onCreateView and
 * unregistered in onDestroyView, so each view creation is paired with one removal. The query in
 * getMessages runs on the calling thread.
 */
package com.example.qzqcapp.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.MessageAdapter;
import com.example.qzqcapp.model.InformItem;
import com.example.qzqcapp.service.database.DBManager;
import com.example.qzqcapp.util.LogUtil;

import java.util.List;

/**
 * 消息界面 Fragment
 *
 */
public class MessageFragment extends Fragment implements View.OnClickListener {

    /**
     * Rechecks the action so that only the new-system-message broadcast triggers a reload.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_receive_new_system_msg")) {
                getMessages();
            }
        }
    };

    private RecyclerView mRecyclerView;
    private MessageAdapter adapter;
    private TextView tvError;
    private ProgressBar mProgressBar;
    private TextView tvNoData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("MessageFragment/ onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);
        init(rootView);
        // The first load happens before the receiver is registered, so a broadcast can only reload
        // a list that is already set up.
        getMessages();

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_receive_new_system_msg");
        getActivity().registerReceiver(receiver, filter);
        return rootView;
    }

    private void init(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity().getBaseContext());
        manager.setSmoothScrollbarEnabled(true);
        // Auto-measure plus disabled nested scrolling let the list measure its full content height
        // instead of taking nested scroll events itself.
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        adapter = new MessageAdapter(getActivity().getBaseContext());
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView. Without it, a recreated view would register
        // a second receiver while the old one stays registered.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_error:
                v.setVisibility(View.GONE);
                getMessages();
                break;
            case R.id.tv_no_data:
                v.setVisibility(View.GONE);
                getMessages();
                break;
        }
    }

    /**
     * 获取系统消息
     */
    private void getMessages() {
        // Both views are hidden first, so exactly one of them ends up visible after the query.
        showProgressBar();
        mRecyclerView.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        List<InformItem> data = DBManager.getInstance(getActivity().getBaseContext()).querySystemMessage();
        dismissProgressBar();
        // An empty result shows tv_no_data, and the adapter keeps its previous rows. The query is
        // expected to return a list, not null.
        if (data.size() == 0) { // 没有数据
            tvNoData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            adapter.refresh(data);
        }
    }

    public void showProgressBar() {
        // Visibility changes only when the bar exists and is not already in the target state.
        // dismissProgressBar follows the same rule.
        if (mProgressBar != null && mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void dismissProgressBar() {
        if (mProgressBar != null && mProgressBar.getVisibility() != View.GONE) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible. Hiding it does not query.
        if (!hidden) {
            getMessages();
        }
    }
}
