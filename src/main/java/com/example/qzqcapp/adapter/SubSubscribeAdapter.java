/*
 * Subscription list with two modes. In NORMAL mode a row click opens FilterVideoActivity with the
 * subscription's URL. In EDIT mode the check boxes are shown, and a click toggles the checked flag
 * stored on the SubscribeInfo itself. Because selection lives in the data objects,
 * getSelectedInfoList and clearSelectList walk subList, and refresh clears the flags before
 * swapping in a new list. The adapter is also its own item click listener, so it must be
 * registered on the list view for clicks to work.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.activity.FilterVideoActivity;
import com.example.qzqcapp.model.SubscribeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一类别下的订阅列表。正常状态点击打开订阅内容，编辑状态点击选中/取消选中
 */
public class SubSubscribeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Display mode, chosen with setStatus; NORMAL is the default.
     */
    public enum status {
        NORMAL, EDIT
    }

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The caller's list is held by reference, so checked flags written here are visible on the
     * caller's objects.
     */
    private ArrayList<SubscribeInfo> subList;
    private status mStatus = status.NORMAL;

    public SubSubscribeAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<SubscribeInfo> list) {
        subList = list;
        notifyDataSetChanged();
    }

    /**
     * 删除后刷新列表
     */
    public void refresh(ArrayList<SubscribeInfo> list) {
        // Flags are cleared on the old list before the swap, so objects shared with the new list
        // start unchecked.
        clearSelectList();
        setData(list);
    }

    public void setStatus(status s) {
        // Does not rebind; notifyDataSetChanged must follow for the check boxes to appear or hide.
        mStatus = s;
    }

    /**
     * 获取选中的订阅
     */
    public List<SubscribeInfo> getSelectedInfoList() {
        // Builds a new list on each call, which is empty when no data has been set.
        List<SubscribeInfo> selectedList = new ArrayList<SubscribeInfo>();
        if (subList != null) {
            for (SubscribeInfo info : subList) {
                if (info.isChecked()) {
                    selectedList.add(info);
                }
            }
        }
        return selectedList;
    }

    public void clearSelectList() {
        if (subList != null) {
            for (SubscribeInfo info : subList) {
                info.setChecked(false);
            }
        }
    }

    @Override
    public int getCount() {
        return subList != null ? subList.size() : 0;
    }

    @Override
    public SubscribeInfo getItem(int position) {
        return subList != null ? subList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.lv_sub_subscribe_item, null);
            holder.select = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubscribeInfo info = getItem(position);
        holder.title.setText(info.getSubName());
        if (mStatus == status.EDIT) {
            holder.select.setVisibility(View.VISIBLE);
            // Set on every bind because the row view may be recycled from another item.
            holder.select.setChecked(info.isChecked());
        } else {
            holder.select.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubscribeInfo info = getItem(position);
        if (mStatus == status.EDIT) {
            // Toggles the flag on the model and rebinds so the check box follows it.
            info.setChecked(!info.isChecked());
            notifyDataSetChanged();
        } else {
            // 订阅地址是完整的url
            Intent intent = new Intent(mContext, FilterVideoActivity.class);
            intent.putExtra("extra_filter_video_result_url", info.getSubUrl());
            intent.putExtra("extra_is_from_subscribe", true);
            mContext.startActivity(intent);
        }
    }

    private final class ViewHolder {
        public CheckBox select;
        public TextView title;
    }
}
