/*
 * Lists CollectType entries in a ListView, one title per row. setData keeps the given list by
 * reference and redraws. getView reuses recycled rows through a ViewHolder stored in the row's tag
 * and shows each type's name.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.CollectType;

import java.util.ArrayList;

public class MyCollectionAdapter extends BaseAdapter {
	private ArrayList<CollectType> typeList;

	private LayoutInflater inflater;

	public MyCollectionAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<CollectType> list){
		this.typeList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, which is the state before setData is first called, counts as no rows.
		return typeList != null ? typeList.size() : 0;
	}

	@Override
	public CollectType getItem(int position) {
		return typeList != null ? typeList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row needs its title view looked up; a recycled row brings its
		// holder back through the tag.
		if (convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_my_subscription_item,null);
			holder.title = (TextView)convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.title.setText(getItem(position).getTypeName());
		return convertView;
	}
	
	private final class ViewHolder{
	public TextView title;
	}

}
