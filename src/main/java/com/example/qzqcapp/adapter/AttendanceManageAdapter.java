/*
 * Binds attendance records to list rows that show the name and then either the absence reason or
 * the sign-in and sign-out times with their sign types. setData copies records into an internal
 * list and refreshes. Rows are recycled through a ViewHolder that sets itself as its row's tag.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.AttendanceInfo;
import com.example.qzqcapp.model.AttendanceType;

import java.util.ArrayList;
import java.util.List;

public class AttendanceManageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AttendanceInfo> dataList;
	
	public AttendanceManageAdapter(Context context) {
	    inflater = LayoutInflater.from(context);
	    // Starts empty, so getCount is 0 before setData and the list is never null.
	    dataList = new ArrayList<AttendanceInfo>();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public AttendanceInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates and builds its holder; a recycled row reuses the holder stored as its
		// tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.lv_attendance_manage_item, null);
			holder = new ViewHolder(convertView);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		AttendanceInfo info = getItem(position);
		holder.tvName.setText(info.getName());
		// Each branch sets the visibility of both blocks, so a recycled row never keeps the layout
		// of its previous record.
		if(!info.isPresent()){//缺席
	        holder.llAttendance.setVisibility(View.GONE);
	        holder.tvAbsenceReason.setVisibility(View.VISIBLE);
	        holder.tvAbsenceReason.setText(info.getLeaveReason());
		}else{//出勤
		    holder.llAttendance.setVisibility(View.VISIBLE);
		    holder.tvAbsenceReason.setVisibility(View.GONE);
		    holder.tvSignInTime.setText(info.getStartTime());
		    // Sign types are stored as codes, and AttendanceType turns each one into its display
		    // text; start and end are mapped separately.
		    holder.tvSignInType.setText(AttendanceType.getSignType(info.getStartType()));
		    holder.tvSignOutTime.setText(info.getEndTime());
		    holder.tvSignOutType.setText(AttendanceType.getSignType(info.getEndType()));
		}
		
		return convertView;
	}
	
	public void setData(List<AttendanceInfo> dataList){
		// The caller's records are copied, so the caller's list is not shared with the adapter.
		this.dataList.clear();
		this.dataList.addAll(dataList);
		notifyDataSetChanged();
	}
	
	private final class ViewHolder{
		public TextView tvName, tvAbsenceReason;
		public TextView tvSignInTime, tvSignInType, tvSignOutTime, tvSignOutType;
	    public LinearLayout llAttendance;
	    
	    public ViewHolder(View convertView) {
		    tvName = (TextView) convertView.findViewById(R.id.tv_name);
		    tvSignInTime = (TextView) convertView.findViewById(R.id.tv_sign_in_time);
		    tvSignInType = (TextView) convertView.findViewById(R.id.tv_sign_in_type);
		    tvSignOutTime = (TextView) convertView.findViewById(R.id.tv_sign_out_time);
		    tvSignOutType = (TextView) convertView.findViewById(R.id.tv_sign_out_type);
		    tvAbsenceReason = (TextView) convertView.findViewById(R.id.tv_absence);
		    llAttendance = (LinearLayout) convertView.findViewById(R.id.ll_attendance);
		    
		    // Stores the holder on the row so getView can fetch it when the row is recycled.
		    convertView.setTag(this);
	    }
	}
}
