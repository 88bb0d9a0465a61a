/*
 * Shows a swipeable guide of three full-screen images, then sends the user to the login screen.
 * The gallery's adapter serves the image array. Each selection updates a row of dot indicators
 * built to match that array, and on the last image the dots are hidden and a try-now image is
 * shown instead. Tapping skip or try-now, or pressing back, starts login and finishes this
 * activity.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.qzqcapp.R;
import com.example.qzqcapp.customview.MyGallery;

/**
 * 首次启动软件显示的引导界面
 */
public class LeadActivity extends BaseActivity implements AdapterView.OnItemSelectedListener{

	/**
	 * Never reassigned here, so pressing back always leads to login.
	 */
	private boolean isFirstLaunch = true;	// 判断是否是客户端第一次安装后打开（本页面只在首次启动时打开）
	/**
	 * Page order of the guide; its length sets both the adapter count and the number of dots.
	 */
	private int[] imageResID = {R.drawable.leading_02,R.drawable.leading_03,R.drawable.leading_04};
	/**
	 * Starts at 0, which initView marks as the selected dot; onItemSelected ignores any selection
	 * equal to this index.
	 */
	private int curPageIndex; //当前页面Index
	
	
	private MyGallery gallery;	// gallery控件
	private LinearLayout llDots; // gallery底部的原点集合
	private ImageView[]	dots;	 // 小原点的图片组
	private ImageView ivTryImmediately;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, which is why this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead);
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// 初始化gallery控件图片切换
		gallery = (MyGallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter());	// 初始化
		gallery.setOnItemSelectedListener(this);
		
		// 初始化小原点群
		llDots = (LinearLayout) findViewById(R.id.ll_dots);
		dots = new ImageView[imageResID.length]; // 获取原点的数量
		for(int i = 0;i < imageResID.length;i++) {
			// 动态生成原点容器对象
			ImageView iv_dot = new ImageView(LeadActivity.this);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 设置小原点之间的外边距
			llp.setMargins(5, 0, 5, 0);
			// 设置小原点背景图片
			iv_dot.setBackgroundResource(R.drawable.leading_dot_unsel);
			// 将小原点添加到小原点群中
			llDots.addView(iv_dot,llp);
			// 将小原点添加到小原点图片组中
			dots[i] = iv_dot;
		}
		// Highlights the first page's dot up front, because onItemSelected returns early when a
		// selection equals curPageIndex, which is 0 at start.
		dots[curPageIndex].setBackgroundResource(R.drawable.leading_dot_sel);
		ivTryImmediately = (ImageView) findViewById(R.id.iv_try_immediately);
		
	}
	
	
	/**
	 * 启动登录页面并关闭当前页面
	 */
	private void startLoginActivity(){
		// 启动登录Activity
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// 如果是首次启动,则从本页面进入登录页面
		if(isFirstLaunch) {
			startLoginActivity();
		} 
		// After login is started and this activity is finished, the default back handling still
		// runs.
		super.onBackPressed();
	}
	
	/**
	 * 控件单击事件处理-用<code>switch</code>
	 */
	public void onClick(View view) {
		int viewId = view.getId();
		switch(viewId) {
		case R.id.iv_skip:
		case R.id.iv_try_immediately:
			startLoginActivity();
			break;
		}
	}
	
	/**
	 * 定义一个ImageAdapter适配器类
	 * 该类继承自BaseAdapter
	 * 
	 */
	private class ImageAdapter extends BaseAdapter{	
		/**
		 * 获取图片资源总数
		 */
		@Override
		public int getCount() {
			return imageResID.length;
		}
		
		/**
		 * 根据图片位置position获取对应索引的图片资源ID
		 */
		@Override
		public Object getItem(int position) {
			return imageResID[position];
		}
		
		/**
		 * 获取该图片的位置ID
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * 获取要显示在gallery上的View对象
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {	//第一次创建
				ImageView iv = new ImageView(LeadActivity.this);
				convertView = iv;
				// Fills the gallery so each guide image covers its whole area.
				Gallery.LayoutParams lp = new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(lp);
				iv.setBackgroundResource(imageResID[position]);
			}
			return convertView;
		}
	}

	/**
	 * gallery的滑动监听
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Skips repeated or out-of-range positions; with three images only 0 to 2 pass.
		if(curPageIndex == position || position < 0 || position > imageResID.length -1) {
			return;
		}
		curPageIndex = position;
		// With three images, position 2 is last, so the dots hide and try-now appears. Earlier
		// positions reset every dot, highlight one and hide try-now.
		if(position == imageResID.length -1) {
			llDots.setVisibility(View.GONE);
			ivTryImmediately.setVisibility(View.VISIBLE);
		} else {
			for(int i = 0;i < dots.length;i++) {
				dots[i].setBackgroundResource(R.drawable.leading_dot_unsel);
			}
			dots[position].setBackgroundResource(R.drawable.leading_dot_sel);
			llDots.setVisibility(View.VISIBLE);
			ivTryImmediately.setVisibility(View.GONE);
			
		}
		
	}

	/**
	 * gallery未选择图片
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
