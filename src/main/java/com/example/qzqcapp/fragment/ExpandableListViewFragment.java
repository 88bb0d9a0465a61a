/*
 * Shows friends grouped in an ExpandableListView and passes the data and the search filter on to
 * an ExpandableFriendAdapter.
 */
package com.example.qzqcapp.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.ExpandableFriendAdapter;
import com.example.qzqcapp.model.Friend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExpandableListViewFragment extends Fragment {

	private ExpandableListView elvfriends;
	private Map<String, LinkedHashMap<String, ArrayList<Friend>>> allFriends;
	private ExpandableFriendAdapter adapter;
	private ExpandableFriendAdapter.onFriendItemClickListener friendItemClickListener;

	/**
	 * Creating the adapter here lets setData and show be called before the view exists.
	 */
	public ExpandableListViewFragment(Context context, ExpandableFriendAdapter.onFriendItemClickListener friendItemClickListener) {
		this.friendItemClickListener = friendItemClickListener;
		adapter = new ExpandableFriendAdapter(context, this.friendItemClickListener);
	}

	public ExpandableListViewFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_expandable_list_view, container, false);
		init(rootView);
		return rootView;
	}

	private void init(View rootView) {
		elvfriends = (ExpandableListView) rootView.findViewById(R.id.elv_friends);
		if (adapter == null) { // 系统重建时用无参构造，在这里创建适配器，好友点击交给所在的FriendFragment
			// The cast requires the parent fragment to implement onFriendItemClickListener.
			friendItemClickListener = (ExpandableFriendAdapter.onFriendItemClickListener) getParentFragment();
			adapter = new ExpandableFriendAdapter(getActivity(), friendItemClickListener);
		}
		elvfriends.setAdapter(adapter);
		elvfriends.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false keeps the default expand and collapse on a group tap.
				return false;
			}
		});
	}

	/**
	 * adapter stays null until the two-argument constructor or onCreateView has run.
	 */
	public void setData(Map<String, LinkedHashMap<String, ArrayList<Friend>>> allFriends) {
		this.allFriends = allFriends;
		adapter.setData(this.allFriends);
	}

	public void show(String criteria) {
		adapter.showFriend(criteria);
	}
}
