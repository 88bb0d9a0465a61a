// Stand-in for jfeinstein's SlidingMenu library: a small side menu that wraps an Activity's content
// and shows its menu view over it (open, close, toggle, or a horizontal swipe outside ignored views).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public static final int SLIDING_CONTENT = 1;

    private final List<View> ignoredViews = new ArrayList<>();
    private final int touchSlop;
    private View menu;
    private int mode = LEFT;
    private int touchMode = TOUCHMODE_MARGIN;
    private int behindOffset;
    private float downX;
    private boolean tracking;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 把 Activity 当前的内容放进菜单容器，再把容器作为 Activity 的内容 */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        addView(content, 0);
        contentParent.addView(this);
    }

    public void setMenu(int res) {
        setMenu(LayoutInflater.from(getContext()).inflate(res, this, false));
    }

    public void setMenu(View v) {
        if (menu != null) {
            removeView(menu);
        }
        menu = v;
        menu.setVisibility(GONE);
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateMenuLayout();
    }

    public View getMenu() {
        return menu;
    }

    public void setMode(int mode) {
        this.mode = mode;
        updateMenuLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
    }

    /** 菜单打开时内容露出的宽度 */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        updateMenuLayout();
    }

    private void updateMenuLayout() {
        if (menu == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) menu.getLayoutParams();
        lp.gravity = mode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
        lp.leftMargin = mode == LEFT ? 0 : behindOffset;
        lp.rightMargin = mode == LEFT ? behindOffset : 0;
        menu.setLayoutParams(lp);
    }

    public void showMenu() {
        if (menu != null) {
            menu.setVisibility(VISIBLE);
        }
    }

    public void showContent() {
        if (menu != null) {
            menu.setVisibility(GONE);
        }
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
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
                tracking = menu != null && (isMenuShowing() || canOpenFrom(ev)) && !isInIgnoredView(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = (ev.getX() - downX) * (mode == LEFT ? 1 : -1);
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

    /** 菜单关闭时，按触摸模式判断能否从这里滑出菜单 */
    private boolean canOpenFrom(MotionEvent ev) {
        switch (touchMode) {
            case TOUCHMODE_FULLSCREEN:
                return true;
            case TOUCHMODE_MARGIN:
                int margin = getWidth() / 20;
                return mode == LEFT ? ev.getX() < margin : ev.getX() > getWidth() - margin;
            default:
                return false;
        }
    }
}
