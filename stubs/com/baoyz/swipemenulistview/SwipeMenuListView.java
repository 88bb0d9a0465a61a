// Stand-in for baoyz's SwipeMenuListView: a ListView whose rows have a menu built by a
// SwipeMenuCreator. No swipe gesture is drawn here: clickMenuItem(position, index) is how a swipe
// ends in a click on a menu item.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    /** 打开第 position 行的菜单并点击第 index 项，返回监听器的结果 */
    public boolean clickMenuItem(int position, int index) {
        if (menuCreator == null || onMenuItemClickListener == null) {
            return false;
        }
        SwipeMenu menu = new SwipeMenu(getAdapter().getItemViewType(position));
        menuCreator.create(menu);
        if (index < 0 || index >= menu.getMenuItems().size()) {
            return false;
        }
        return onMenuItemClickListener.onMenuItemClick(position, menu, index);
    }
}
