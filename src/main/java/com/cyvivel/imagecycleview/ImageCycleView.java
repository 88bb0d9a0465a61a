/*
 * Auto-rotating image banner: a ViewPager of ImageViews with one dot indicator per item.
 * setImageResources builds the dots and the adapter, then starts cycling. A Handler posts
 * mCycleTask after a fixed delay; the task advances the pager, and onPageSelected recolours the
 * dots and posts the task again while mCycling is set. This restarts the timer after both
 * automatic and manual page changes. Loading an image and handling a tap are delegated to the
 * caller's ImageCycleViewListener.
 */
package com.cyvivel.imagecycleview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 自动轮播的广告图，底部带圆点指示
 */
public class ImageCycleView extends FrameLayout {
    /**
     * Milliseconds between automatic page turns, used as the postDelayed delay.
     */
    private static final long CYCLE_DELAY = 3000;

    private ViewPager mBannerPager;
    private ViewGroup mGroup;
    private ImageView[] mDots;
    private ArrayList<ADInfo> mInfoList;
    private ImageCycleViewListener mListener;
    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the view,
     * normally the UI thread, where the cycle task may touch the pager.
     */
    private Handler mHandler = new Handler();
    /**
     * True between startImageCycle and pushImageCycle; onPageSelected checks it so that a manual
     * swipe while paused does not restart the timer.
     */
    private boolean mCycling;

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_banner_content, this);
        mBannerPager = (ViewPager) findViewById(R.id.pager_banner);
        mGroup = (ViewGroup) findViewById(R.id.viewGroup);
        mBannerPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the dot at the selected position gets the highlighted drawable, so mDots
                // must already have been built by setImageResources.
                for (int i = 0; i < mDots.length; i++) {
                    mDots[i].setBackgroundResource(i == position ? R.drawable.icon_point_pre : R.drawable.icon_point);
                }
                // 翻页后重新计时
                if (mCycling) {
                    startImageCycle();
                }
            }
        });
    }

    /**
     * 设置轮播的图片并开始轮播
     */
    public void setImageResources(ArrayList<ADInfo> infoList, ImageCycleViewListener listener) {
        mInfoList = infoList;
        mListener = listener;
        mGroup.removeAllViews();
        mDots = new ImageView[infoList.size()];
        float scale = getResources().getDisplayMetrics().density;
        // Converts 5dp to pixels, rounding to the nearest: density 2.0 gives (int)(10 + 0.5) = 10
        // px, density 1.5 gives (int)(7.5 + 0.5) = 8 px.
        int padding = (int) (scale * 5 + 0.5f);
        for (int i = 0; i < mDots.length; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp, unlike the padding above.
            lp.setMargins(3, 0, 3, 0);
            dot.setLayoutParams(lp);
            dot.setPadding(padding, padding, padding, padding);
            // The first dot starts highlighted because a freshly set adapter shows position 0.
            dot.setBackgroundResource(i == 0 ? R.drawable.icon_point_pre : R.drawable.icon_point);
            mDots[i] = dot;
            mGroup.addView(dot);
        }
        // A new adapter on every call makes the pager query the count of the new list.
        mBannerPager.setAdapter(new ImageCycleAdapter());
        startImageCycle();
    }

    /**
     * 开始轮播(在onResume中调用)
     */
    public void startImageCycle() {
        mCycling = true;
        // Removing any pending task first keeps at most one in the queue, so repeated calls
        // restart the delay instead of stacking extra page turns.
        mHandler.removeCallbacks(mCycleTask);
        mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
    }

    /**
     * 暂停轮播(在onPause、onDestroy中调用)
     */
    public void pushImageCycle() {
        mCycling = false;
        mHandler.removeCallbacks(mCycleTask);
    }

    /**
     * When the list has one item or none, the task returns without turning a page, so nothing
     * posts it again and cycling stays stopped until startImageCycle runs.
     */
    private Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            // 翻到下一页，onPageSelected中再安排下一次
            if (mInfoList != null && mInfoList.size() > 1) {
                // Wraps from the last page to the first: with 3 items, position 2 goes to (2 + 1)
                // % 3 = 0.
                mBannerPager.setCurrentItem((mBannerPager.getCurrentItem() + 1) % mInfoList.size());
            }
        }
    };

    /**
     * Creates one centre-cropped ImageView per list entry when the pager needs that page, and
     * removes it when the pager releases the page.
     */
    private class ImageCycleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The captured info and final position let the click listener report the entry this
            // view was built for.
            final ADInfo info = mInfoList.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onImageClick(info, position, v);
                }
            });
            // The view is added to the container before the listener loads an image into it.
            container.addView(imageView);
            mListener.displayImage(info.getUrl(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 轮播图的回调：加载图片和点击图片
     */
    public interface ImageCycleViewListener {
        /**
         * Called on each page instantiation with that entry's URL and the freshly created
         * ImageView to fill.
         */
        public void displayImage(String imageURL, ImageView imageView);

        public void onImageClick(ADInfo info, int position, View imageView);
    }
}
