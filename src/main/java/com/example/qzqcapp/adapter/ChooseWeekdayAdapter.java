/*
 * Supplies one list row per weekday name from the weekdays string array resource. A recycled row
 * view keeps its ViewHolder in its tag, so each row's text view is looked up only once.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qzqcapp.R;

public class ChooseWeekdayAdapter extends BaseAdapter {
    private String[] daysArray;

    private LayoutInflater inflater;

    public ChooseWeekdayAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Read once here; getCount and getItem index straight into this array, so valid positions
        // run from 0 to its length minus one.
        daysArray = context.getResources().getStringArray(R.array.weekdays);
    }

    @Override
    public int getCount() {
        return daysArray.length;
    }

    @Override
    public String getItem(int position) {
        return daysArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.lv_choose_weekday_item, null);
            viewHolder = new ViewHolder(convertView);
        }else{
            // A recycled row already carries the holder that the ViewHolder constructor stored
            // with setTag, so no view lookup is repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvDay.setText(getItem(position));
        return convertView;
    }

    private final class ViewHolder {
        public TextView tvDay;

        public ViewHolder(View view) {
            tvDay = (TextView) view.findViewById(R.id.tv_day);
            view.setTag(this);
        }

    }
}
