/*
 * Supplies grid tiles for quick entry points. Each tile is a plain TextView with its title
 * centered on a round colored background. The title set depends on whether the user is a student,
 * teacher, admin or none of these, checked in that order in the constructor. All four cases share
 * one color array, indexed by the same position as the title.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.customview.CircleImageDrawable;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.util.ScreenUtils;

public class QuickEntryAdapter extends BaseAdapter {
	private Context mContext;
	private String[] titles;
	private String[] bgColors;
	private int imgWidth;

	public QuickEntryAdapter(Context context) {
		mContext = context;

		// 此处计算出每个item需要显示的圆形背景的直径
		imgWidth = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(
				mContext, 60 + 10 + 10)) / 3;

		// Order matters if several role checks are true: student wins over teacher, and teacher
		// wins over admin.
		if (UserInfo.getInstance().isStudent()) {
			titles = mContext.getResources().getStringArray(
					R.array.quick_entry_titles_student);
			// This array needs at least as many entries as the chosen titles array, because
			// getView reads bgColors at the same position.
			bgColors = mContext.getResources().getStringArray(
					R.array.quick_entry_item_bgs);
		} else if (UserInfo.getInstance().isTeacher()) {
			titles = mContext.getResources().getStringArray(
					R.array.quick_entry_titles_teacher);
			bgColors = mContext.getResources().getStringArray(
					R.array.quick_entry_item_bgs);
		} else if (UserInfo.getInstance().isAdmin()) {
			titles = mContext.getResources().getStringArray(
					R.array.quick_entry_titles_admin);
			bgColors = mContext.getResources().getStringArray(
					R.array.quick_entry_item_bgs);
		} else {
			titles = mContext.getResources().getStringArray(
					R.array.quick_entry_not_bind_school);
			bgColors = mContext.getResources().getStringArray(
					R.array.quick_entry_item_bgs);
		}

	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public String getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only newly created views get layout params. Text, a new circle background and gravity
		// are set on every bind because views are reused.
		if (convertView == null) {
			convertView = new TextView(mContext);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		((TextView) convertView).setText(titles[position]);
		((TextView) convertView).setBackgroundDrawable(new CircleImageDrawable(
				bgColors[position], imgWidth));
		((TextView) convertView).setGravity(Gravity.CENTER);
		// The tag holds the title, so code handling a tap can identify the tile by its text.
		convertView.setTag(titles[position]);

		return convertView;
	}
}
