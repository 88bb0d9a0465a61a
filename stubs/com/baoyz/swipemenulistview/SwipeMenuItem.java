// Stand-in for baoyz's SwipeMenuListView library: one button of a row's swipe menu. The stand-in draws
// no menu, so its look (title, colour, size, width, background) is taken and not kept.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    public SwipeMenuItem(Context context) {
    }

    public void setTitle(int resId) {
    }

    public void setTitleColor(int color) {
    }

    public void setTitleSize(int size) {
    }

    public void setWidth(int width) {
    }

    public void setBackground(Drawable background) {
    }
}
