/*
 * Every 500 ms a background Timer asks ActivityManager whether the top activity of the most recent
 * task is this app's MainActivity, then shows or hides a floating window through
 * FloatingWindowManager. The check runs on the timer thread, but each add or remove is posted
 * through a Handler created in onCreate, so window changes run on the main thread. The timer field
 * also serves as a running flag: onStartCommand creates it once, and onDestroy cancels and clears
 * it.
 */
package com.example.qzqcapp.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.activity.MainActivity;
import com.example.qzqcapp.customview.FloatingWindowManager;
import com.example.qzqcapp.util.LogUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * --------------------------
 * 模块类型：悬浮窗服务类
 * 功能介绍：每隔半秒钟定时检查一次，判断当前应用页面是否为APP首页，如果是首页的话则创建悬浮窗并显示，否则将悬浮窗移除
 * --------------------------
 */
public class FloatingWindowService extends Service {
    /** 应用上下文 */
    private Context mContext;
    private Timer timer;
    private ActivityManager mActivityManager;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();

        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        handler = new Handler();
        mContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later start requests reuse the existing timer, so only one RefreshTask schedule ever
        // runs; the zero delay makes the first check run at once.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Service被终止的同时也停止定时器继续运行
        timer.cancel();
        // Clearing the field tells any add already posted to the handler that the service has
        // stopped, so it skips adding the window.
        timer = null;
        // Removes a window still on screen so that it does not stay after the service is gone.
        if (FloatingWindowManager.isFloatingWindowShown()) {
            FloatingWindowManager.removeFloatingWindow(mContext);
        }
    }

    /** 判断当前的应用页面是否为首页（就是 MainActivity ） */
    private boolean isHomePage() {
        // Only the single most recent task is requested; an empty list means false, so no window
        // is shown.
        List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        ComponentName componentInfo = tasks.get(0).topActivity;
        // Both the class name and the package must match, so a same-named activity in another
        // package does not count.
        return (componentInfo.getClassName().equals(MainActivity.class.getName()) && componentInfo.getPackageName().equals(QzqceduApplication.getInstance().getPackageName()));
    }

    /**
     * --------------------------
     * 类类型：定时器扩展类
     * 功能介绍：更新当前应用的页面情况并执行相应的操作
     * --------------------------
     */
    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            LogUtil.d("RefreshTask", "FloatingWindowService/ RefreshTask");
            LogUtil.d("RefreshTask", "isHomePage() = " + isHomePage());
            LogUtil.d("RefreshTask", "FloatingWindowManager.isFloatingWindowShown() = " + FloatingWindowManager.isFloatingWindowShown());

            /** 如果当前的应用页面是首页(就是 MainActivity ）并且悬浮窗未创建未显示则创建并显示悬浮窗 */
            if (isHomePage() && !FloatingWindowManager.isFloatingWindowShown()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The posted runnable can run after onDestroy, when timer is null; without
                        // this check it would add a window that nothing removes.
                        if (timer != null) {    // Service未被终止
                            FloatingWindowManager.addFloatingWindow(mContext);
                        }
                    }
                });
                /** 否则，就是当前应用页面不再是首页并且悬浮窗已创建并显示，那么就将悬浮窗移除掉 */
            } else if (!isHomePage() && FloatingWindowManager.isFloatingWindowShown()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatingWindowManager.removeFloatingWindow(mContext);
                    }
                });
            }
        }
    }

}
