/*
 * Feeds a spinner from a list of SpinnerItem, showing each item's name in one TextView from the
 * lv_my_spinner_item layout. setData swaps in a new list and refreshes the spinner, and getView
 * reuses recycled rows through a ViewHolder kept in each row's tag.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.SpinnerItem;

import java.util.List;

public class MySpinnerAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<SpinnerItem> dataList;
	
	public MySpinnerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, and tells attached views to redraw; passing null
	 * empties the spinner, since getCount then returns zero.
	 */
	public void setData(List<SpinnerItem> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (dataList != null? dataList.size() : 0);
	}

	@Override
	public SpinnerItem getItem(int position) {
		return (dataList != null? dataList.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder as a tag, so the findViewById lookup runs only
		// once per inflated row.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_my_spinner_item, null);
			holder.content = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.content.setText(getItem(position).getName());
		return convertView;
	}

	private final class ViewHolder {
		public TextView content;
	}
}
