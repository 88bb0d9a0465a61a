/*
 * Lists subscription types by name, one row per SubscribeType, built from the
 * lv_my_subscription_item layout. setData supplies a new list and refreshes the list view, and a
 * null list yields zero rows. getView recycles rows by storing a ViewHolder in each row's tag.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.SubscribeType;

import java.util.ArrayList;

public class MySubscriptionAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<SubscribeType> titleList;
	
	public MySubscriptionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Stores the given list itself, not a copy, then asks attached views to redraw.
	 */
	public void setData(ArrayList<SubscribeType> titles) {
		titleList = titles;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return titleList != null? titleList.size() : 0;
	}

	@Override
	public SubscribeType getItem(int position) {
		return titleList != null? titleList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_my_subscription_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.newTip = (ImageView) convertView.findViewById(R.id.iv_new_tip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Only the title is bound for each position; both view references are looked up once, when
		// the row is first inflated.
		holder.title.setText(getItem(position).getTypeName());
		
		return convertView;
	}

	private final class ViewHolder {
		public TextView title;
		public ImageView newTip;
	}
}
