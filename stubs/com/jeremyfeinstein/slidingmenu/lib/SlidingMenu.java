// Stand-in for jfeinstein's SlidingMenu library: a small side menu that wraps an Activity's content
// and shows its menu view over it from the left (a horizontal swipe outside ignored views opens or closes it).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The library slides the content aside with animation; this stub only toggles the menu view's
 * visibility.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;

    public static final int TOUCHMODE_FULLSCREEN = 1;

    public static final int SLIDING_CONTENT = 1;

    private final List<View> ignoredViews = new ArrayList<>();
    private final int touchSlop;
    private View menu;
    private boolean fullscreen;
    private float downX;
    private boolean tracking;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 把 Activity 当前的内容放进菜单容器，再把容器作为 Activity 的内容 */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored here; the library also offers SLIDING_WINDOW, which wraps the
        // whole window.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        addView(content, 0);
        contentParent.addView(this);
    }

    public void setMenu(int res) {
        menu = LayoutInflater.from(getContext()).inflate(res, this, false);
        menu.setVisibility(GONE);
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return menu;
    }

    /** 菜单在左侧(LEFT) */
    public void setMode(int mode) {
    }

    /** TOUCHMODE_FULLSCREEN：菜单关闭时，在任意处横滑都能打开 */
    public void setTouchModeAbove(int touchMode) {
        // Any other mode disables swipe-opening here, including the library's TOUCHMODE_MARGIN,
        // which opens from a strip at the screen edge.
        fullscreen = touchMode == TOUCHMODE_FULLSCREEN;
    }

    /**
     * Private here, whereas the library's showMenu() is public.
     */
    private void showMenu() {
        if (menu != null) {
            menu.setVisibility(VISIBLE);
        }
    }

    public void showContent() {
        if (menu != null) {
            menu.setVisibility(GONE);
        }
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    public void addIgnoredView(View v) {
        ignoredViews.add(v);
    }

    public void removeIgnoredView(View v) {
        ignoredViews.remove(v);
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View v : ignoredViews) {
            if (v.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        swipe(ev);
        return true;
    }

    /** 横向滑动打开或关闭菜单，返回是否消费了这次触摸 */
    private boolean swipe(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                if (isMenuShowing() && (ev.getX() < menu.getLeft() || ev.getX() > menu.getRight())) {
                    showContent(); // 菜单打开时点击露出的内容，关闭菜单
                    return true;
                }
                tracking = menu != null && (isMenuShowing() || fullscreen) && !isInIgnoredView(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (tracking && Math.abs(dx) > touchSlop) {
                    tracking = false;
                    if (dx > 0) {
                        showMenu();
                    } else {
                        showContent();
                    }
                    return true;
                }
                break;
        }
        return false;
    }
}
