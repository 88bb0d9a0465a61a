/*
 * Lists Camera items by title, holding the list passed to setData as the same list object. Before
 * any list is set, getCount reports 0 and getItem returns null. Rows are reused through a
 * ViewHolder kept in each row's tag.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.Camera;

import java.util.ArrayList;

public class CameraAdapter extends BaseAdapter {
	private ArrayList<Camera> cameraList;
	private LayoutInflater inflater;

	public CameraAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(ArrayList<Camera> cameraList){
		// The caller's list is kept as is, so changes made to it later show on screen only after
		// the adapter is notified.
		this.cameraList = cameraList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return cameraList != null ? cameraList.size() : 0;
	}

	@Override
	public Camera getItem(int position) {
			return cameraList != null ? cameraList.get(position) : null; 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The first use of a row inflates it and caches its title view in the tag; later uses skip
		// the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_my_subscription_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Camera camera = getItem(position);
		viewHolder.title.setText(camera.getTitle());
		
		return convertView;
	}

	private final class ViewHolder {
		public TextView title;
	}
}
