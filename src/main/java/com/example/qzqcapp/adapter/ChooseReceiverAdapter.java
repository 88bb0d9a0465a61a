/*
 * Feeds a two-level expandable list whose groups are the keys of a LinkedHashMap and whose
 * children are the Friend lists under those keys, and lets the user tick friends as receivers.
 * groupList holds a snapshot of the keys, and getChild and getChildrenCount use it to turn a group
 * position back into a key. Each tick is stored on the Friend object through setChecked, so it
 * survives row recycling and is visible to anything holding the same Friend objects.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.qzqcapp.R;
import com.example.qzqcapp.model.Friend;
import com.example.qzqcapp.util.ScreenUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** 选择收件人适配器
 *
 */
public class ChooseReceiverAdapter extends BaseExpandableListAdapter{

   private LayoutInflater mInflater ;
   private LinkedHashMap<String, ArrayList<Friend>> allFriends;
   private ArrayList<Friend> selectedList;
   private ArrayList<String> groupList;
   private  Context mContext ;
	
   public ChooseReceiverAdapter(Context context,LinkedHashMap<String, ArrayList<Friend>> allFriend){
    	 this.mContext = context;
    	 this.allFriends = allFriend;
         // Keys are copied in the map's insertion order, so group position 0 is the first key
         // added. Later key changes in the map are not seen until setData.
         this.groupList = new ArrayList<String>(allFriend.keySet());
         
         selectedList = new ArrayList<Friend>();
         mInflater=LayoutInflater.from(context);
    }
	
	@Override
	public Friend getChild(int groupPosition, int childPosition) {
		String className = getGroup(groupPosition);
		// There is no null check here, unlike getChildrenCount, so child positions must stay below
		// getChildrenCount for that group.
		return allFriends.get(className).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String className = getGroup(groupPosition);
        // A key mapped to null counts as an empty group.
        return allFriends.get(className) != null ? allFriends.get(className).size() : 0;
	}

	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		final ChildViewHolder  viewHolder;
		// A new row gets a holder that stores itself as the view's tag, and a recycled row gets
		// that holder back from the tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.fragment_friend_lv_item, null);
			viewHolder = new ChildViewHolder(convertView);
		}else{
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		// The listener is reattached on every bind because a recycled row may now show a different
		// friend. The final friend and holder tie each tap to this position.
		final Friend friend = getChild(groupPosition, childPosition);
		
        // 好友点击事件
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The model flag and the CheckBox are flipped together, so the row updates without
				// a rebind.
				if(friend.isChecked()){//如果已经被选中了
					friend.setChecked(false);
					viewHolder.cbSelect.setChecked(false);
				}else{
					friend.setChecked(true);
					viewHolder.cbSelect.setChecked(true);
				}
			}
			
		});
		String headPath = friend.getHeadPath();
		if(!TextUtils.isEmpty(headPath) && !headPath.equalsIgnoreCase("NULL")){
			Glide.with(mContext).load(headPath).into(viewHolder.head);
		}else{
			// Clearing cancels any Glide load still pending for this recycled ImageView, so an
			// earlier friend's picture cannot replace the default head.
			Glide.clear(viewHolder.head);
			viewHolder.head.setImageResource(R.drawable.default_head);
		}
		String realName = friend.getRealName();
		if(!TextUtils.isEmpty(realName) && !realName.equalsIgnoreCase("NULL")){
			viewHolder.name.setText(realName);
		}else{
			// The name is reset explicitly so a recycled row never keeps the previous friend's
			// name.
			viewHolder.name.setText("");
		}
		
		// The tick is restored from the model on every bind, since a recycled CheckBox may hold
		// another friend's state.
		viewHolder.cbSelect.setChecked(friend.isChecked());
		return convertView;
	}

	@Override
	public String getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList != null ? groupList.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		GroupViewHolder viewHolder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.fragment_friend_elv_group_item, null);
			viewHolder = new GroupViewHolder(convertView);
		}else{
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		//根据展开的状态设置指示器
		if(isExpanded){
			viewHolder.ivIndicator.setImageResource(R.drawable.indicator_down);
		}else{
			viewHolder.ivIndicator.setImageResource(R.drawable.indicator_right);
		}
		viewHolder.tvItem.setText(getGroup(groupPosition));
		
		return convertView;
	}

	/**
	 * Rebuilds groupList in place from the new keys. Ticks carry over for any Friend objects that
	 * reappear in the new map.
	 */
	public void setData(LinkedHashMap<String, ArrayList<Friend>> allFriend){
		this.allFriends = allFriend;
		this.groupList.clear();
		this.groupList.addAll(allFriend.keySet());
		notifyDataSetChanged();
	}
	public interface OnFriendItemClickListener{
		public void friendItemOnClick(Friend friend);
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false; 
	}
	
	private final class ChildViewHolder {
		public ImageView head;
		public TextView name;
		public CheckBox cbSelect;

		public ChildViewHolder(View convertView) {
			head = (ImageView) convertView.findViewById(R.id.iv_head);
			name = (TextView) convertView.findViewById(R.id.tv_name);
			
			cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
			// The shared row layout is used with its checkbox shown, and the cast requires the
			// layout's root to be a LinearLayout. The 20 dp left padding indents children under
			// their group.
			cbSelect.setVisibility(View.VISIBLE);
			LinearLayout linear = (LinearLayout) convertView;
			linear.setGravity(Gravity.LEFT);
			convertView.setPadding(ScreenUtils.dip2px(mContext, 20), 0, 0, 0);
			convertView.setTag(this);
		}

	}
	private class GroupViewHolder {
		public TextView tvItem;
		public ImageView ivIndicator;

		public GroupViewHolder(View convertView) {
			tvItem = (TextView) convertView.findViewById(R.id.tv_title);
			ivIndicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
			convertView.setTag(this);
		}

	}

}
