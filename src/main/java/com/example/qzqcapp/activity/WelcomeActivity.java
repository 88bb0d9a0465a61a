/*
 * Shows a welcome screen and registers push notifications with sound. A background thread then
 * waits six seconds, starts MainActivity and finishes this screen, while onDestroy interrupts that
 * thread so closing the screen during the wait skips the switch.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.example.qzqcapp.R;
import com.example.qzqcapp.util.NetUtils;
import com.umeng.message.PushAgent;

public class WelcomeActivity extends BaseActivity {
	private Thread thread;	// 延时后进入主界面的线程

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_welcome);
		umengMessage();
		
		if (NetUtils.isConnected(context)) {
			run();
		} else {
			run();
		}
	}

	
	public void umengMessage()
		{
			PushAgent mPushAgent = PushAgent.getInstance(context);
			mPushAgent.setNotificationPlaySound(1);
			PushAgent.getInstance(context).onAppStart();
		}
		
		
	//延时后进入主界面
	public void run() {
		final Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
		// Needed because the start below goes through the application context, not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					// An interrupt from onDestroy during this 6000 ms wait jumps to the catch and
					// skips the start.
					Thread.sleep(6 * 1000);
					WelcomeActivity.this.getApplicationContext().startActivity(intent);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面关闭后不再进入主界面
		thread.interrupt();
	}
}
