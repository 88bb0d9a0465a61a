/*
 * Flattens the friend groups into one list sorted by pinyin, and shows a letter header on the
 * first friend of each letter. getView finds that first position by scanning from the top. This
 * relies on setData having sorted the list, so that friends with the same letter sit together.
 * Taps on a row go to the onFriendItemClickListener given to the constructor.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.qzqcapp.R;
import com.example.qzqcapp.model.Friend;
import com.example.qzqcapp.util.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * 按拼音首字母排序的好友列表，每个字母的第一项上显示该字母
 */
public class SortListViewAdapter extends BaseAdapter {
    private ExpandableFriendAdapter.onFriendItemClickListener mFriendItemClickListener;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Owned by the adapter and rebuilt from scratch on each setData call.
     */
    private ArrayList<Friend> friendsList = new ArrayList<Friend>();

    public SortListViewAdapter(Context context, ExpandableFriendAdapter.onFriendItemClickListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mFriendItemClickListener = listener;
    }

    /**
     * 设置数据：把各分组的好友合在一起按拼音排序
     *
     * @param friendsMap 分组名->好友列表
     */
    public void setData(LinkedHashMap<String, ArrayList<Friend>> friendsMap) {
        // A null map leaves an empty list. Group names are dropped; only the friends are kept,
        // then sorted across all groups.
        friendsList.clear();
        if (friendsMap != null) {
            for (ArrayList<Friend> list : friendsMap.values()) {
                friendsList.addAll(list);
            }
        }
        Collections.sort(friendsList, PinyinComparator.getInstance());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friendsList.size();
    }

    @Override
    public Friend getItem(int position) {
        return friendsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取首字母为section的第一项的位置，没有则返回-1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < friendsList.size(); i++) {
            // The section is compared with the first char of each sort letter, so every friend's
            // sort letter must be non-empty. The scan is linear, so each bound row costs up to one
            // full pass.
            if (friendsList.get(i).getSortLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the row's root layout params are not taken from the
            // ListView.
            convertView = mInflater.inflate(R.layout.lv_sort_friend_item, null);
            viewHolder = new ViewHolder();
            viewHolder.letter = (TextView) convertView.findViewById(R.id.tv_catalog);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Friend friend = getItem(position);
        // 该字母的第一项显示字母
        String letter = friend.getSortLetter();
        // For example, with letters A, A, B at positions 0 to 2, the scan returns 0 for A and 2
        // for B, so only rows 0 and 2 show a header.
        if (position == getPositionForSection(letter.charAt(0))) {
            viewHolder.letter.setVisibility(View.VISIBLE);
            viewHolder.letter.setText(letter);
        } else {
            viewHolder.letter.setVisibility(View.GONE);
        }
        String headPath = friend.getHeadPath();
        // An empty path, or the text "NULL" in any case, counts as no avatar.
        if (!TextUtils.isEmpty(headPath) && !headPath.equalsIgnoreCase("NULL")) {
            Glide.with(mContext).load(headPath).into(viewHolder.head);
        } else {
            // Cancels any load still pending on a recycled view, so an earlier friend's avatar
            // cannot replace the default image.
            Glide.clear(viewHolder.head);
            viewHolder.head.setImageResource(R.drawable.default_head);
        }
        String realName = friend.getRealName();
        if (!TextUtils.isEmpty(realName) && !realName.equalsIgnoreCase("NULL")) {
            viewHolder.name.setText(realName);
        } else {
            viewHolder.name.setText("");
        }
        // 好友点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures this row's friend. The listener is replaced on every bind, so a
                // recycled row reports its current friend, and a null listener makes taps do
                // nothing.
                if (mFriendItemClickListener != null) {
                    mFriendItemClickListener.friendItemOnClick(friend);
                }
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        public TextView letter;
        public ImageView head;
        public TextView name;
    }
}
