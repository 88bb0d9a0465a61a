/*
 * Shows a flat list of friends and can let the user tick them. Whether ticking is on is fixed at
 * construction. When showCheckbox is true, each row's CheckBox is shown and a tap flips the
 * Friend's checked flag before reaching the listener; when it is false, taps only reach the
 * listener. getSelectedList and getSelectedMap read the ticks back by scanning friendsList.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.qzqcapp.R;
import com.example.qzqcapp.model.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendSearchResultAdapter extends BaseAdapter {
    private ExpandableFriendAdapter.onFriendItemClickListener mFriendItemClickListener;
    private LayoutInflater mInflater;
    private ArrayList<Friend> friendsList = null;
    private Context mContext;

    /**
     * When this is false, ViewHolder leaves ivCheckbox null, so each use of it is guarded by this
     * flag.
     */
    private boolean showCheckbox;

    public FriendSearchResultAdapter(Context context, ExpandableFriendAdapter.onFriendItemClickListener listener, boolean showCheckbox) {
        mInflater = LayoutInflater.from(context);
        mFriendItemClickListener = listener;
        mContext = context;
        this.showCheckbox = showCheckbox;

        friendsList = new ArrayList<Friend>();
    }

    @Override
    public int getCount() {
        return friendsList != null ? friendsList.size() : 0;
    }

    @Override
    public Friend getItem(int position) {
        return friendsList != null ? friendsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.fragment_friend_lv_item, null);
            viewHolder = new ViewHolder(convertView);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Friend friend = getItem(position);
        final ViewHolder holder = viewHolder;
        // 好友点击事件
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped before the listener runs, so the listener sees the new
                // state.
                if (showCheckbox) {
                    friend.setChecked(!friend.isChecked());
                    holder.ivCheckbox.setChecked(friend.isChecked());
                }
                // A null listener is allowed, and the tap then only toggles the tick.
                if (mFriendItemClickListener != null) {
                    mFriendItemClickListener.friendItemOnClick(friend);
                }
            }
        });
        String headPath = getItem(position).getHeadPath();
        // An empty path or the text "NULL" shows the default head, after Glide.clear cancels any
        // load still pending for the recycled view.
        if(!TextUtils.isEmpty(headPath) && !headPath.equalsIgnoreCase("NULL")){
            Glide.with(mContext).load(headPath).into(viewHolder.head);
        }else{
            Glide.clear(viewHolder.head);
            viewHolder.head.setImageResource(R.drawable.default_head);
        }
        String realName = getItem(position).getRealName();
        if(!TextUtils.isEmpty(realName) && !realName.equalsIgnoreCase("NULL")){
            viewHolder.name.setText(realName);
        }else{
            viewHolder.name.setText("");
        }

        // The tick is restored from the model on every bind, because a recycled CheckBox may still
        // show another friend's state.
        if(showCheckbox){
            viewHolder.ivCheckbox.setChecked(friend.isChecked());
        }
        return convertView;
    }

    /**
     * 设置数据
     *
     * @param list 好友列表
     */
    public void setdata(List<Friend> list) {
        // Copies the elements into this adapter's own list, so later changes to the caller's list
        // are not seen. The Friend objects, and their ticks, are still shared.
        friendsList.clear();
        friendsList.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Keeps friendsList order. For example, ticking the first and third of three friends returns
     * those two in that order.
     */
    public ArrayList<Friend> getSelectedList(){
        ArrayList<Friend> selectedList = new ArrayList<>();
        for (Friend friend : friendsList) {
            if(friend.isChecked()){
                selectedList.add(friend);
            }
        }
        return selectedList;
    }

    /**
     * 将选中的好友添加到HashMap中
     */
    public HashMap<String, Friend> getSelectedMap() {
        HashMap<String, Friend> selectedFriends = new HashMap<String, Friend>();
        for (Friend friend : friendsList) {
            if (friend.isChecked()) {
                // Keyed by open ID, so if two ticked friends share an ID, only the later one stays
                // in the map.
                selectedFriends.put(friend.getOpenID(), friend);
            }
        }

        return selectedFriends;
    }

    private final class ViewHolder {
        public ImageView head;
        public TextView name;
        public CheckBox ivCheckbox;

        public ViewHolder(View convertView) {
            head = (ImageView) convertView.findViewById(R.id.iv_head);
            name = (TextView) convertView.findViewById(R.id.tv_name);
            if(showCheckbox){
                ivCheckbox = (CheckBox) convertView.findViewById(R.id.cb_select);
                ivCheckbox.setVisibility(View.VISIBLE);
            }
            convertView.setTag(this);
        }

    }
}
