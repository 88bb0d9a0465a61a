/*
 * Feeds a ListView with one row per AttendanceInfo day. setData copies the given records into the
 * adapter's own list and redraws. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag and writes the month-day and weekday line. It then shows either the absence reason or
 * the sign-in and sign-out times, each with the text AttendanceType.getSignType gives for its
 * type.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.content.res.Resources;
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

public class MyAttendanceAdapter extends BaseAdapter {
    private Resources res;
    private LayoutInflater inflater;
    /**
     * Created empty in the constructor and only refilled by setData, so getCount never sees null.
     */
    private List<AttendanceInfo> dataList;

    public MyAttendanceAdapter(Context context) {
        res = context.getResources();
        inflater = LayoutInflater.from(context);
        dataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Clearing before adding leaves exactly the new records. Because the items are copied, later
     * changes to resultList are not seen until setData is called again.
     */
    public void setData(List<AttendanceInfo> resultList) {
        dataList.clear();
        dataList.addAll(resultList);
        notifyDataSetChanged();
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
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and given a
        // ViewHolder; the holder stores itself as the tag that the else branch reads back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_my_attendance_item, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AttendanceInfo item = getItem(position);
        viewHolder.tvDateDay.setText(res.getString(R.string.my_attendance_month_day,
                item.getMonthday(), item.getWeekday()));
        // Both branches set the visibility of both views because a recycled row may still be in
        // the other state from an earlier day.
        if (!item.isPresent()) {
            viewHolder.llPresent.setVisibility(View.GONE);
            viewHolder.tvAbsenceReason.setVisibility(View.VISIBLE);
            viewHolder.tvAbsenceReason.setText(item.getLeaveReason());
        } else {
            viewHolder.llPresent.setVisibility(View.VISIBLE);
            viewHolder.tvAbsenceReason.setVisibility(View.GONE);
            viewHolder.tvSignInTime.setText(item.getStartTime());
            viewHolder.tvSignInType.setText(AttendanceType.getSignType(item.getStartType()));
            viewHolder.tvSignOutTime.setText(item.getEndTime());
            viewHolder.tvSignOutType.setText(AttendanceType.getSignType(item.getEndType()));
        }
        return convertView;
    }

    /**
     * Looks up a row's views once per inflated row, so getView avoids repeating findViewById on
     * recycled rows.
     */
    private final class ViewHolder {
        public TextView tvDateDay;
        public TextView tvSignInTime;
        public TextView tvSignInType;
        public TextView tvSignOutTime;
        public TextView tvSignOutType;
        public TextView tvAbsenceReason;
        public LinearLayout llPresent;

        public ViewHolder(View convertView) {
            tvDateDay = (TextView) convertView.findViewById(R.id.tv_date_day);
            tvSignInTime = (TextView) convertView.findViewById(R.id.tv_sign_in_time);
            tvSignInType = (TextView) convertView.findViewById(R.id.tv_sign_in_type);
            tvSignOutTime = (TextView) convertView.findViewById(R.id.tv_sign_out_time);
            tvSignOutType = (TextView) convertView.findViewById(R.id.tv_sign_out_type);
            tvAbsenceReason = (TextView) convertView.findViewById(R.id.tv_absent);
            llPresent = (LinearLayout) convertView.findViewById(R.id.ll_present);
            // Setting the tag here is what lets getView fetch this holder from a recycled row.
            convertView.setTag(this);
        }
    }
}
