/*
 * Bottom bar with four text tabs that inflates its own layout after XML inflation finishes, makes
 * itself the click listener of each tab and tints the selected tab. A click maps the tapped view
 * to its index, moves the highlight unless it is the back tab, and reports the index to the
 * registered callback.
 */
package com.example.qzqcapp.customview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qzqcapp.R;

/**
 * 在线动漫的底部栏：返回首页、动漫首页、视频筛选、在线商城
 */
public class OnlineAnimationBottomBar extends LinearLayout implements View.OnClickListener {
    private TextView[] tabs;
    /**
     * Starts on the animation-home tab, so that tab is highlighted on first display.
     */
    private int curIndex = INDEX_ANIMATION_HOME;
    public static final int INDEX_BACK_HOME = 0;
    public static final int INDEX_ANIMATION_HOME = 1;
    public static final int INDEX_VIDEO_FILTER = 2;
    public static final int INDEX_ONLINE_STORE = 3;
    private Context mContext;
    private AnimationBottomBarCallBack mBottomBarCallback = null;

    public OnlineAnimationBottomBar(Context context) {
        super(context);
        this.mContext = context;
    }

    public OnlineAnimationBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public OnlineAnimationBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public void setBottomBarCallBack(AnimationBottomBarCallBack callback) {
        this.mBottomBarCallback = callback;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated as children of this bar, so the tab ids below are found among
        // those children.
        inflate(mContext, R.layout.view_online_animation_bottom_bar, this);
        tabs = new TextView[]{
                (TextView) findViewById(R.id.tv_back_home),
                (TextView) findViewById(R.id.tv_animation_home),
                (TextView) findViewById(R.id.tv_video_filter),
                (TextView) findViewById(R.id.tv_online_store)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        setSelected(curIndex);
    }

    @Override
    public void onClick(View v) {
        int index = -1;
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v)
                index = i;
        }
        // Tapping the tab that is already selected does nothing and sends no callback.
        if (index == curIndex)
            return;
        // 返回首页只关闭当前页面，不改变选中的标签
        if (index != INDEX_BACK_HOME) {
            curIndex = index;
            setSelected(index);
        }
        // The callback gets a tab index from 0 to 3; index 0 always gets through the check above
        // because curIndex never becomes 0.
        if (mBottomBarCallback != null)
            mBottomBarCallback.onBottomBarClick(index);
    }

    private void setSelected(int index) {
        Resources res = mContext.getResources();
        // Example: with index 2, the video-filter tab gets the selected color and the other three
        // tabs get the unselected color.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(res.getColor(i == index ? R.color.main_bottom_bar_text_sel
                    : R.color.main_bottom_bar_text_unsel));
        }
    }

    public interface AnimationBottomBarCallBack {
        public void onBottomBarClick(int position);
    }
}
