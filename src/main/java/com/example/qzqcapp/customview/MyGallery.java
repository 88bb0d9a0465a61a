/*
 * A Gallery for the guide pages that turns each fling into a single step. The fling's direction is
 * mapped to one left or right key press, so speed never carries it past one page.
 */
package com.example.qzqcapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 引导页的Gallery，一次滑动只翻一页
 */
public class MyGallery extends Gallery {

    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 向左滑显示下一页，向右滑显示上一页
        int keyCode = e2.getX() < e1.getX() ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        // The key press moves the selection by one item. Returning true keeps Gallery's own fling
        // scrolling from also running.
        onKeyDown(keyCode, null);
        return true;
    }
}
