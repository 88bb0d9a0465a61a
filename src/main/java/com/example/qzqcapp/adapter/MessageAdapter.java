/*
 * Feeds a RecyclerView with InformItem rows: refresh swaps in the list and redraws,
 * onCreateViewHolder inflates a row, and onBindViewHolder fills in its title, time and formatted
 * content. A tap on a row goes to the listener set through setOnItemClickListener, if there is
 * one, along with the item and its bound position.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.InformItem;

import java.util.List;

/**
 * 功能：消息列表适配器
 */

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    /**
     * Holds the list passed to refresh and is null until the first call; getItemCount treats null
     * as zero rows, so no row is bound before data arrives.
     */
    private List<InformItem> mInformList;

    private LayoutInflater mInflater;
    private Context mContext;

    public MessageAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list and redraws every row. The caller's list itself is kept, so later
     * edits to it show only after another refresh.
     */
    public void refresh(List<InformItem> mDataList) {
        this.mInformList = mDataList;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return mInformList.get(position);
    }

    @Override
    public int getItemCount() {
        return mInformList == null ? 0 : mInformList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.lv_item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData((InformItem) getItem(position), position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvContent;

        public ViewHolder(View convertView) {
            super(convertView);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(this);
        }

        public void setData(final InformItem inform, final int position) {
            tvTitle.setText(inform.getTitle());
            tvTime.setText(inform.getTime());
            // The content is shown through the format_content string resource rather than as raw
            // text.
            tvContent.setText(mContext.getString(R.string.format_content,inform.getContent()));
            // A new listener replaces the one from the row's earlier use on every bind, so a tap
            // reports the item and position of the latest bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(inform, position);
                    }
                }
            });

        }

    }

    /**
     * Read at click time, so a listener set after rows are bound still gets taps; while it is
     * null, taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(InformItem inform, int position);
    }
}
