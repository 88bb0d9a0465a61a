/*
 * Shows one school's friends in a sorted list with a letter side bar that jumps to the first
 * friend under the touched letter. The caller passes a map from school name to grouped friends
 * through setData, and show switches the list to another school from that same map, so setData
 * must be called before show. The adapter comes from the two-argument constructor or, after the
 * system recreates the fragment with the no-argument one, from init using the parent fragment as
 * the click listener.
 */
package com.example.qzqcapp.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.ExpandableFriendAdapter;
import com.example.qzqcapp.adapter.SortListViewAdapter;
import com.example.qzqcapp.customview.SideBar;
import com.example.qzqcapp.model.Friend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SortListViewFragment extends Fragment {

	private ListView lvFriends;
	private TextView tvToastLetter;
	private SideBar sideBar;
	
	private SortListViewAdapter adapter;
	private ExpandableFriendAdapter.onFriendItemClickListener friendItemClickListener;
	
	/**
	 * Outer key is the school name given to setData or show; each value is the friend data the
	 * adapter shows for that school.
	 */
	private Map<String, LinkedHashMap<String, ArrayList<Friend>>> allFriends;
	private String mTag;
	
	public SortListViewFragment(){};
	public SortListViewFragment(Context context, ExpandableFriendAdapter.onFriendItemClickListener friendItemClickListener){
		this.friendItemClickListener = friendItemClickListener;
		adapter = new SortListViewAdapter(context, this.friendItemClickListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sort_list_view, container, false);
		init(view);
		return view;
	}

	private void init(View view){
		lvFriends = (ListView)view.findViewById(R.id.lv_friends);
		tvToastLetter = (TextView)view.findViewById(R.id.tv_toast_letter);
		sideBar = (SideBar)view.findViewById(R.id.sidebar);
		
		sideBar.setTextView(tvToastLetter);
		if (adapter == null) { // 系统重建时用无参构造，在这里创建适配器，好友点击交给所在的FriendFragment
			friendItemClickListener = (ExpandableFriendAdapter.onFriendItemClickListener) getParentFragment();
			adapter = new SortListViewAdapter(getActivity(), friendItemClickListener);
		}
		lvFriends.setAdapter(adapter);
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lvFriends.setSelection(position);
				}
			}
		});
	}
	
	public void setData(Map<String, LinkedHashMap<String, ArrayList<Friend>>> allFriends, String schoolName){
		this.allFriends = allFriends;
		this.mTag = schoolName;
		// A school name missing from the map passes null to the adapter.
		adapter.setData(allFriends.get(schoolName));
	}
	
	/**
	 * Reads the map stored by setData, so calling this first throws a NullPointerException.
	 */
	public void show(String mTag){
		this.mTag = mTag;
		adapter.setData(allFriends.get(this.mTag));
	}
	
}
