/*
 * Shows the names of SpinnerItem entries as list rows, holding the list passed to setData as the
 * same list object. Before setData the list is null, so getCount reports 0 and getItem returns
 * null. Each row keeps a ViewHolder in its tag so recycled rows skip the view lookups.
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

public class ChooseAddressInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SpinnerItem> dataList;
	
	public ChooseAddressInfoAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<SpinnerItem> dataList){
		// No copy is made, so changes the caller makes to this list later appear after the next
		// notify.
		this.dataList = dataList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public SpinnerItem getItem(int position) {
		return dataList != null ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Looked up before the recycling check; the row only needs the item's name.
		SpinnerItem item = getItem(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.lv_choose_address_info_item, null);
			holder = new ViewHolder(convertView);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvName.setText(item.getName());
		
		return convertView;
	}
	
	private final class ViewHolder{
		public TextView tvName;
		
		public ViewHolder(View convertView){
		    tvName = (TextView) convertView.findViewById(R.id.tv_name);
		    
		    // The holder stores itself on its row, which is what the else branch of getView relies
		    // on.
		    convertView.setTag(this);
		}
	}
}
