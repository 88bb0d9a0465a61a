/*
 * Shows friends of one type at a time in an expandable list, where the type selects an inner map
 * from group name to friend list. setData stores the whole type-keyed map and redraws the current
 * type. showFriend copies the chosen inner map into curFriendsMap and its keys into groupList, and
 * every group and child lookup goes through those two. Taps on a friend row go to the listener
 * given to the constructor.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.qzqcapp.R;
import com.example.qzqcapp.model.Friend;
import com.example.qzqcapp.util.BitmapCache;
import com.example.qzqcapp.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** 可展开的好友列表适配器
 */
public class ExpandableFriendAdapter extends BaseExpandableListAdapter implements BitmapCache.ImageLoadCallback {

    private onFriendItemClickListener mFriendItemClickListener;
    private LayoutInflater mInflater;
    /**
     * The outer key is the friend type, and the inner map goes from group name to the friends in
     * that group.
     */
    private Map<String, LinkedHashMap<String, ArrayList<Friend>>> allFriendsMap = null;
    /**
     * Holds the same ArrayList objects as the chosen inner map, since putAll copies references
     * only.
     */
    private LinkedHashMap<String, ArrayList<Friend>> curFriendsMap = null;
    private ArrayList<String> groupList = null;
    private Context mContext;

    //当前好友类型
    private String mFriendType = "teacher";

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param listener 好友列表item点击事件监听器
     */
    public ExpandableFriendAdapter(Context context,onFriendItemClickListener listener) {
        // With this empty map, showFriend cannot be called until setData supplies a map that
        // contains the requested type.
        allFriendsMap = new HashMap<>();
        curFriendsMap = new LinkedHashMap<>();
        groupList = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        mFriendItemClickListener = listener;
        mContext = context;
    }

    /**
     * Redisplays the type shown last, which is "teacher" until showFriend picks another. The map
     * passed in must therefore contain that type as a key.
     */
    public void setData(Map<String, LinkedHashMap<String, ArrayList<Friend>>> allFriendsMap) {
        this.allFriendsMap = allFriendsMap;
        showFriend(mFriendType);
    }

    /**
     * 设置当前显示的好友列表的好友类型<br>
     * 根据好友类型切换groupList
     *
     * @param type 好友类型
     */
    public void showFriend(String type) {
        // The type must be a key of allFriendsMap. For a missing type, get returns null and putAll
        // throws a NullPointerException after both lists have already been cleared. Group order
        // follows the inner LinkedHashMap's insertion order.
        mFriendType = type;
        curFriendsMap.clear();
        groupList.clear();
        curFriendsMap.putAll(allFriendsMap.get(mFriendType));    //这样展示新内容之后老内容就没了
        groupList.addAll(curFriendsMap.keySet());
        notifyDataSetChanged();
    }

    @Override
    public void loadbmp(ImageView imageView, Bitmap bmp, String uri) {
        // 只有图片路径与ImageView绑定的路径一致时才设置图片
        if (uri.equals((String) imageView.getTag())) {
            imageView.setImageBitmap(bmp);
        }
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is null reports 0 children.
        ArrayList<Friend> curFriends = curFriendsMap.get(groupList.get(groupPosition));
        return curFriends != null ? curFriends.size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Friend getChild(int groupPosition, int childPosition) {
        ArrayList<Friend> curFriends = curFriendsMap.get(groupList.get(groupPosition));
        // Returns null for a group whose list is null.
        return curFriends != null ? curFriends.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.fragment_friend_elv_group_item, null);
            viewHolder = new GroupViewHolder(convertView);
        }else{
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        //根据展开的状态设置指示器
        if(isExpanded){
            viewHolder.ivIndicator.setImageResource(R.drawable.indicator_down);
        }else{
            viewHolder.ivIndicator.setImageResource(R.drawable.indicator_right);
        }
        viewHolder.tvItem.setText(getGroup(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.fragment_friend_lv_item, null);
            viewHolder = new ChildViewHolder(convertView);
        }else{
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        final Friend friend = getChild(groupPosition, childPosition);
        // 好友点击事件
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is not null-checked here, so taps need the non-null listener passed
                // to the constructor.
                mFriendItemClickListener.friendItemOnClick(friend);
            }
        });
        String headPath = friend.getHeadPath();
        // An empty path or the text "NULL" in any case shows the default head. Glide.clear first
        // stops a pending load from replacing it on a recycled view.
        if(!TextUtils.isEmpty(headPath) && !headPath.equalsIgnoreCase("NULL")){
            Glide.with(mContext).load(headPath).into(viewHolder.head);
        }else{
            Glide.clear(viewHolder.head);
            viewHolder.head.setImageResource(R.drawable.default_head);
        }
        String realName = friend.getRealName();
        if(!TextUtils.isEmpty(realName) && !realName.equalsIgnoreCase("NULL")){
            viewHolder.name.setText(realName);
        }else{
            // Cleared so a recycled row does not keep the previous name.
            viewHolder.name.setText("");
        }

        return convertView;
    }

    private final class ChildViewHolder {
        public ImageView head;
        public TextView name;

        public ChildViewHolder(View convertView) {
            head = (ImageView) convertView.findViewById(R.id.iv_head);
            name = (TextView) convertView.findViewById(R.id.tv_name);

            // Requires the row layout's root to be a LinearLayout. The left gravity and 20 dp
            // padding indent friends under their group, and this holder leaves the checkbox alone.
            LinearLayout linear = (LinearLayout) convertView;
            linear.setGravity(Gravity.LEFT);
            convertView.setPadding(ScreenUtils.dip2px(mContext, 20), 0, 0, 0);
            convertView.setTag(this);
        }

    }
    private class GroupViewHolder {
        public TextView tvItem;
        public ImageView ivIndicator;

        public GroupViewHolder(View convertView) {
            tvItem = (TextView) convertView.findViewById(R.id.tv_title);
            ivIndicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
            convertView.setTag(this);
        }

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, while the tap itself is handled by the row's own click
        // listener set in getChildView.
        return true;
    }

    public interface onFriendItemClickListener {
        void friendItemOnClick(Friend friend);
    }
}
