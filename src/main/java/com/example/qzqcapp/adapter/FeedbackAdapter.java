/*
 * Feeds feedback rows to a list view from a list handed in through setData, which also tells the
 * view to redraw. Before setData is called, or after it is given null, the adapter reports zero
 * rows. Each row reuses the inform item layout, shows the status text and hides the right arrow. A
 * row's views are cached in a holder kept on the row's tag.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.FeedbackItem;

import java.util.List;

/** 消息反馈适配器
 *
 */
public class FeedbackAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<FeedbackItem> mFeedbackList;

    public FeedbackAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference; notifyDataSetChanged makes the attached view call getCount
     * and getView again.
     */
    public void setData(List<FeedbackItem> data){
        this.mFeedbackList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFeedbackList == null ? 0 : mFeedbackList.size();
    }

    @Override
    public FeedbackItem getItem(int position) {
        return mFeedbackList == null ? null : mFeedbackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.lv_inform_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow_right);
            // Visibility is set only when a row is first inflated; recycled rows keep it, since
            // every row of this adapter uses the same settings.
            viewHolder.status.setVisibility(View.VISIBLE);
            viewHolder.arrow.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(getItem(position).getTitle());
        viewHolder.time.setText(getItem(position).getTime());
        viewHolder.status.setText(getItem(position).getStatus());
        return convertView;
    }

    private class ViewHolder{
        public TextView title;
        public TextView time;
        public TextView status;
        public ImageView arrow;
    }
}
