/*
 * Wraps a host Activity as the CordovaInterface that Cordova code needs. It hands back that
 * Activity and one thread pool shared across calls.
 */
package com.example.qzqcapp.fragment;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class CordovaContext extends ContextWrapper implements CordovaInterface {
	/**
	 * A cached pool reuses idle threads and starts new ones on demand.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	private Activity activity;

	public CordovaContext(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * The body is empty, so no activity starts here.
	 */
	@Override
	public void startActivityForResult(CordovaPlugin cordovaPlugin, Intent intent, int requestCode) {
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin cordovaPlugin) {
	}

	@Override
	public Activity getActivity() {
		return this.activity;
	}

	@Override
	public Object onMessage(String id, Object data) {
		// Every message id gets null back.
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}
}
