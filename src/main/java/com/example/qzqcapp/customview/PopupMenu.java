/*
 * A PopupWindow whose content is a white ListView showing the title and icon of each ActionItem
 * added through addAction. The inner adapter reads the shared mActionItems list. A tap dismisses
 * the window and then passes the tapped item and its position to the listener.
 */
package com.example.qzqcapp.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.qzqcapp.model.ActionItem;
import com.example.qzqcapp.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 标题栏“更多”按钮弹出的菜单，每一项是一个ActionItem
 */
public class PopupMenu extends PopupWindow {
    private Context mContext;
    private ListView mListView;
    private popupMenuItemOnClickListener mItemOnClickListener;
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

    public PopupMenu(Context context, int width, int height) {
        mContext = context;

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        // Setting a background drawable, even an empty one, is what lets PopupWindow close on
        // outside touches and the back key on older platforms.
        setBackgroundDrawable(new BitmapDrawable());

        mListView = new ListView(context);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setAdapter(new ActionAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is dismissed before the listener is called; position indexes
                // mActionItems directly because the list has no header views.
                dismiss();
                if (mItemOnClickListener != null)
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
            }
        });
        setContentView(mListView);
    }

    public void addAction(ActionItem action) {
        // Null items are ignored; each accepted item triggers notifyDataSetChanged so an already
        // open list shows it at once.
        if (action != null) {
            mActionItems.add(action);
            ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * 在anchor下方弹出，右边与anchor对齐
     */
    public void show(View anchor) {
        // The x offset is anchor width minus menu width: an anchor 120 px wide and a menu 300 px
        // wide give -180, which shifts the menu left until both right edges meet. This relies on
        // the width given to the constructor being a pixel size.
        showAsDropDown(anchor, anchor.getWidth() - getWidth(), 0);
    }

    public void setItemOnClickListener(popupMenuItemOnClickListener listener) {
        mItemOnClickListener = listener;
    }

    public interface popupMenuItemOnClickListener {
        public void onItemClick(ActionItem item, int position);
    }

    private class ActionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mActionItems.size();
        }

        @Override
        public ActionItem getItem(int position) {
            return mActionItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            // Styling is applied only to newly created views and recycled views keep it, while the
            // text and icon below are set for every position.
            if (textView == null) {
                textView = new TextView(mContext);
                int padding = ScreenUtils.dip2px(mContext, 10);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(16);
                textView.setGravity(Gravity.CENTER);
            }
            ActionItem item = getItem(position);
            textView.setText(item.mTitle);
            textView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
            return textView;
        }
    }
}
