/*
 * Binds attendance records to list rows that show the name and then either the absence reason or
 * the arrival details. setData copies the given records into the adapter's own list and refreshes.
 * getView reuses rows through a ViewHolder that the holder's constructor stores as the row's tag.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.AttendanceInfo;
import com.example.qzqcapp.model.AttendanceType;

import java.util.ArrayList;
import java.util.List;

public class AttendanceConfirmAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AttendanceInfo> dataList;
	
	public AttendanceConfirmAdapter(Context context) {
	    inflater = LayoutInflater.from(context);
	    // Starts as an empty list, so getCount is 0 before the first setData and the list is never
	    // null.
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
		// A new row builds its holder, and the holder's constructor sets itself as the tag; a
		// recycled row reads the holder back.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.lv_attendance_confirm_item, null);
			holder = new ViewHolder(convertView);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		AttendanceInfo info = getItem(position);
		holder.tvName.setText(info.getName());
		// Both branches set the checkbox and the visibility of both blocks, because a recycled row
		// may still show the other state.
		if(!info.isPresent()){//缺席
	        holder.cbStatus.setChecked(false);
	        holder.llAttendance.setVisibility(View.GONE);
	        holder.tvAbsenceReason.setVisibility(View.VISIBLE);
	        holder.tvAbsenceReason.setText(info.getLeaveReason());
		}else{//出勤
		    holder.cbStatus.setChecked(true);
		    holder.llAttendance.setVisibility(View.VISIBLE);
		    holder.tvAbsenceReason.setVisibility(View.GONE);
		    // Only the arrival (start) time and its sign type are shown; AttendanceType maps the
		    // type code to its display text.
		    holder.tvArrive.setText(R.string.arrive);//显示“到园”
		        holder.tvArriveTime.setText(info.getStartTime());
		        holder.tvSignType.setText(AttendanceType.getSignType(info.getStartType()));
		}
		
		return convertView;
	}
	
	public void setData(List<AttendanceInfo> dataList){
		// Copies the caller's records, so later changes to the caller's list reach the adapter
		// only through another setData call.
		this.dataList.clear();
		this.dataList.addAll(dataList);
		notifyDataSetChanged();
	}
	
	private final class ViewHolder{
		public CheckBox cbStatus;
        public TextView tvName, tvArrive, tvArriveTime, tvSignType, tvAbsenceReason;
	    public LinearLayout llAttendance;
	    
	    public ViewHolder(View convertView) {
		    cbStatus = (CheckBox) convertView.findViewById(R.id.cb_status);
		    tvName = (TextView) convertView.findViewById(R.id.tv_name);
		    tvArrive = (TextView) convertView.findViewById(R.id.tv_arrive);
		    tvArriveTime = (TextView) convertView.findViewById(R.id.tv_arrive_time);
		    tvSignType = (TextView) convertView.findViewById(R.id.tv_sign_type);
		    tvAbsenceReason = (TextView) convertView.findViewById(R.id.tv_absence);
		    llAttendance = (LinearLayout) convertView.findViewById(R.id.ll_attendance);
		    
		    // Tagging here is what lets getView get the holder back for a recycled row.
		    convertView.setTag(this);
	    }
	}
}
