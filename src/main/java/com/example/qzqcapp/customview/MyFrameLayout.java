/*
 * Root layout that tests each new touch against two screen regions supplied by a
 * CheckLocationAndResponse before its children see it. A down event inside the collect or exit
 * region runs the matching action and takes the gesture from the children; any other touch passes
 * through normally.
 */
package com.example.qzqcapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 视频播放页的根布局：全屏播放时网页会吃掉触摸事件，
 * 在这里先判断是否点在了收藏和退出按钮上
 */
public class MyFrameLayout extends FrameLayout {
    private CheckLocationAndResponse mIntercepter;

    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntercepter(CheckLocationAndResponse intercepter) {
        this.mIntercepter = intercepter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is tested, so each gesture triggers at most one action; returning true
        // also sends the rest of that gesture to this layout instead of the children.
        if (mIntercepter != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The collect region is checked first, so a down event inside both regions counts as
            // collect.
            if (mIntercepter.isCollectClick(ev)) {
                mIntercepter.collectVideo();
                return true;
            }
            if (mIntercepter.isExitPlayClick(ev)) {
                mIntercepter.exitPlayVideo();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface CheckLocationAndResponse {
        boolean isCollectClick(MotionEvent ev);

        boolean isExitPlayClick(MotionEvent ev);

        void collectVideo();

        void exitPlayVideo();
    }
}
