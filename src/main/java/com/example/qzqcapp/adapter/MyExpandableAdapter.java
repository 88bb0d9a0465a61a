/*
 * Feeds an expandable list in which each group row shows a title from a string array and the item
 * chosen under it, and each child row lists the candidate SpinnerItems for that group. Callers
 * fill the four child slots through setClass, setWeek, setDay and setLesson, and a group whose
 * slot is still unset has no children. Tapping a child stores it in selectedInfo at its group
 * index and then passes it to the callback. getGroupView reads selectedInfo back, so the group
 * shows the choice the next time its row is drawn, and getSelectedInfo hands out that same array.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.SpinnerItem;
import com.example.qzqcapp.util.ScreenUtils;

public class MyExpandableAdapter extends BaseExpandableListAdapter{
	private Context mContext;
	private String[] groupArray;
	/**
	 * Candidate items by group index: 0 classes, 1 weeks, 2 days, 3 lessons. A null slot counts as
	 * zero children.
	 */
	private SpinnerItem[][] childArrays;
	/**
	 * One chosen item per group, sized to groupArray. An entry stays null until a child in that
	 * group is tapped.
	 */
	private SpinnerItem[] selectedInfo;
	private LayoutInflater mInflater;
	
	private ChildViewClickCallBack mCallBack;
	
	public MyExpandableAdapter(Context mContext, ChildViewClickCallBack callBack) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
		this.mCallBack = callBack;
		
		groupArray = this.mContext.getResources().getStringArray(R.array.pre_publish_assignment_groups);
		// All four slots start null, so every group reports zero children until its setter runs.
		childArrays = new SpinnerItem[][]{null, null, null, null};
		selectedInfo = new SpinnerItem[groupArray.length];
	}
	
	public void setClass(SpinnerItem[] classes) {
		childArrays[0] = classes;
		notifyDataSetChanged();
	}
	
	public void setWeek(SpinnerItem[] weeks) {
		childArrays[1] = weeks;
		notifyDataSetChanged();
	}
	
	public void setDay(SpinnerItem[] days) {
		childArrays[2] = days;
		notifyDataSetChanged();
	}
	
	public void setLesson(SpinnerItem[] lessions) {
		childArrays[3] = lessions;
		notifyDataSetChanged();
	}
	
	public SpinnerItem[] getSelectedInfo() {
		return selectedInfo;
	}

	@Override
	public int getGroupCount() {
		return groupArray.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The null check lets a group whose data has not arrived expand to an empty list instead
		// of throwing.
		return (childArrays[groupPosition]!=null ? childArrays[groupPosition].length : 0);
	}

	@Override
	public String getGroup(int groupPosition) {
		return groupArray[groupPosition];
	}

	@Override
	public SpinnerItem getChild(int groupPosition, int childPosition) {
		return (childArrays[groupPosition]!=null ? childArrays[groupPosition][childPosition] : null);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// These IDs are unique only within a group, which fits hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.lv_my_info_item, null);
			holder = new GroupViewHolder(convertView);
		} else {
			holder = (GroupViewHolder)convertView.getTag();
		}
		holder.tvTitle.setText(groupArray[groupPosition]);
		
		// A group with no choice is set to empty text, which clears whatever a recycled row showed
		// before.
		if(selectedInfo[groupPosition] != null) {
			holder.tvContent.setText(selectedInfo[groupPosition].getName());
		} else {
			holder.tvContent.setText("");
		}
		
		// The arrow points down while the group is open and right while it is closed.
		if(isExpanded) {
			holder.ivArrow.setImageResource(R.drawable.indicator_downward);
		} else {
			holder.ivArrow.setImageResource(R.drawable.indicator_rightward);
		}
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.lv_my_spinner_item, null);
			holder = new ChildViewHolder(convertView);
		} else {
			holder = (ChildViewHolder)convertView.getTag();
		}
		// The listener is replaced on every bind, so a recycled row reports the positions it now
		// shows rather than the ones it was created for.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The choice is stored before the callback runs, so the callback can call
				// getSelectedInfo and already see it.
				selectedInfo[groupPosition] = getChild(groupPosition, childPosition);
				mCallBack.childOnClick(groupPosition, selectedInfo[groupPosition]);
			}
			
		});
		holder.tvItem.setText(getChild(groupPosition, childPosition).getName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	private class GroupViewHolder {
		public TextView tvTitle;
		public TextView tvContent;
		public ImageView ivArrow;
		
		public GroupViewHolder(View convertView) {
			tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			tvContent = (TextView) convertView.findViewById(R.id.tv_tip);
			ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow_right);
			// tv_tip is made visible explicitly because group rows show the current selection in
			// it.
			tvContent.setVisibility(View.VISIBLE);
			convertView.setTag(this);
		}
	}

	private class ChildViewHolder {
		public TextView tvItem;
		public ChildViewHolder(View convertView) {
			tvItem = (TextView) convertView.findViewById(R.id.tv_item);
			((LinearLayout)convertView).setGravity(Gravity.LEFT);
			convertView.setPadding(ScreenUtils.dip2px(mContext, 50), 0, 0, 0);
			convertView.setTag(this);
		}
	}
	
	/**
	 * The owner implements this to learn which item was picked in which group. It is called after
	 * selectedInfo has been updated.
	 */
	public interface ChildViewClickCallBack {
		public void childOnClick(int groupPosition, SpinnerItem item);
	}
}
