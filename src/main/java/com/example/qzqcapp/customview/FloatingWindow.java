/*
 * A draggable floating icon: dragging moves its window by the finger's offset from the press
 * point, and a release with no movement opens QuickEntryActivity. setFloatingWindowParams must be
 * given the layout params the view was added with before any touch, since presses read them and
 * moves change them.
 */
package com.example.qzqcapp.customview;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.activity.QuickEntryActivity;
import com.example.qzqcapp.util.ScreenUtils;

public class FloatingWindow extends ImageView {
	private WindowManager.LayoutParams mParams;
	private Context mContext;
	private WindowManager mWindowManager;
	private int lastX, lastY ,paramX,paramY;
	private int dx1,dy1,dx2,dy2;
	/**
	 * Static and overwritten by each new instance with 60dp in pixels.
	 */
	public static int width;
	public FloatingWindow(Context context) {
		super(context);
		mContext = context;
		width = ScreenUtils.dip2px(mContext, 60);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
		setLayoutParams(params);
		setBackgroundResource(R.drawable.floating_window);
		this.setClickable(true);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();  
                lastY = (int) event.getRawY();  
                paramX = mParams.x;
                paramY = mParams.y;
				break;
			case MotionEvent.ACTION_UP:
				// 当手指离开屏幕时，判断手指移动的距离，如果没有移动，则启动Activity
				dx2 = (int) event.getRawX() - lastX;
				dy2 = (int) event.getRawY() - lastY;
				if (dx2 == 0 && dy2 == 0) {
					Intent intent = new Intent(mContext, QuickEntryActivity.class);
					// A new-task flag is required when an activity is started from a context that
					// may not be an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}

				break;
			case MotionEvent.ACTION_MOVE:
				// 根据手指移动的距离，更新当前View的位置
	      		dx1 = (int) event.getRawX() - lastX;  
	      		dy1 = (int) event.getRawY() - lastY;
                // A press at raw (100, 200) with the window at (10, 20), then a move to (130,
                // 180), puts the window at (40, 0).
                mParams.x = paramX + dx1;
                mParams.y = paramY + dy1;
                mWindowManager.updateViewLayout(this, mParams);
				break;
		}
		// Consuming every event keeps the move and release events coming to this view.
		return true;
	}
	public void setFloatingWindowParams(WindowManager.LayoutParams params) {
		this.mParams = params;
	}
}
