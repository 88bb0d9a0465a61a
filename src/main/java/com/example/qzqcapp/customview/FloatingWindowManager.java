package com.example.qzqcapp.customview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatingWindowManager {
	private static FloatingWindow mFloatingWindow = null;
	private static WindowManager.LayoutParams mParams;
	private static WindowManager mWindowManager;
	public static void addFloatingWindow(Context context){
		if(mFloatingWindow != null)
			return;
		if(mWindowManager == null)
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mFloatingWindow = new FloatingWindow(context);
		if(mParams == null){
			mParams = new WindowManager.LayoutParams();
			mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			mParams.format = PixelFormat.RGBA_8888;
			mParams.gravity =  Gravity.RIGHT|Gravity.CENTER_VERTICAL;
			mParams.width = FloatingWindow.width;
			mParams.height = FloatingWindow.width;
			mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; 
			
		}
		mFloatingWindow.setFloatingWindowParams(mParams);
		mWindowManager.addView(mFloatingWindow, mParams);
	}
	public static void removeFloatingWindow(Context context){
		if(mFloatingWindow != null){
			mWindowManager.removeView(mFloatingWindow);
			mFloatingWindow = null;
		}
	}
	public static boolean isFloatingWindowShown(){
		return mFloatingWindow != null;
	}
	 
}
