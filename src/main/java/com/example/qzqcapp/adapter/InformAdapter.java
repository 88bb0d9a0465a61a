/*
 * Lists notice items as rows with a title and a time, and marks unread ones with a small icon
 * right of the title. setData keeps the given list reference and redraws, and a null list shows no
 * rows. Rows are recycled through a holder stored in the view tag.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.InformItem;

import java.util.List;

public class InformAdapter extends BaseAdapter {
	private List<InformItem> mInformList;

	private LayoutInflater inflater;
	private Context mContext;

	public InformAdapter(Context context){
		this.mContext=context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<InformItem> list){
		this.mInformList = list;
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return mInformList == null ? 0 : mInformList.size();
	}

	@Override
	public InformItem getItem(int position) {
		return mInformList == null ? null : mInformList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_inform_item,null);
			holder.title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.time = (TextView)convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		InformItem item = getItem(position);
		holder.title.setText(item.getTitle());
		holder.time.setText(item.getTime());
		// Both branches set the right-hand drawable, so a recycled row that showed an unread
		// marker loses it when bound to a read item.
		if (item.getStatus()==InformItem.Status.UNREAD){
			holder.title.setCompoundDrawablesWithIntrinsicBounds(null,null, mContext.getResources().getDrawable(R.drawable.new_msg_tip_small),null);
		}else {
			holder.title.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
		}


		return convertView;
	}
	
	private class ViewHolder{
		public TextView title;
		public TextView time;
	}

}
