/*
 * Shows EntryItem records in a ListView, with name, status, label and time on each row. setData
 * keeps the given list by reference and redraws, and getCount and getItem treat a missing list as
 * empty. getView fills recycled or newly inflated rows through a ViewHolder held in the row's tag.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.EntryItem;

import java.util.List;

public class MyEntryAdapter extends BaseAdapter {
	private List<EntryItem> dataList;

	private LayoutInflater inflater;

	public MyEntryAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the caller's list itself, so edits made to it later show only after another redraw;
	 * passing null empties the view.
	 */
	public void setData(List<EntryItem> dataList){
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public EntryItem getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its four text views are looked up once and kept in the
		// tagged holder; recycled rows skip this step.
		if (convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_my_entry_item,null);
			holder.name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.status = (TextView)convertView.findViewById(R.id.tv_status);
			holder.label = (TextView)convertView.findViewById(R.id.tv_label);
			holder.time = (TextView)convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		// Every field is set on each call, so a recycled row keeps none of the earlier entry's
		// text.
		holder.name.setText(getItem(position).getName());
		holder.status.setText(getItem(position).getStatus());
		holder.label.setText(getItem(position).getLabel());
		holder.time.setText(getItem(position).getTime());

		return convertView;
	}
	
	private class ViewHolder{
		public TextView name;
		public TextView status;
		public TextView label;
		public TextView time;
	}

}
