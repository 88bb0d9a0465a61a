/*
 * Plays a video page in the inherited web view and lets the user collect or uncollect it. The
 * video URL and name come from the launching intent, or from onNewIntent when the activity is
 * reused. Each load records a play entry in the local database and maps the full URL to the video
 * name. Collect status, adding and deleting go through SchoolService with this activity as
 * callback, and onRequestComplete branches on the request code to update isCollected, mCollectedID
 * and the collect icon. MyFrameLayout gets this activity as its interceptor and asks it through
 * isCollectClick and isExitPlayClick whether a touch falls on either button.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.qzqcapp.R;
import com.example.qzqcapp.customview.MyFrameLayout;
import com.example.qzqcapp.model.Video;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.service.database.DBManager;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.ToastUtil;

import java.util.HashMap;

/**点击视频 进入该界面*/
public class VideoPlayActivity extends BaseCordovaActivity implements HttpUtil.IRequestCallBack, MyFrameLayout.CheckLocationAndResponse {
	private String videoUrl,videoName;
	private ImageView ivBack,ivCollect;
	private boolean isCollected;//是否收藏了，true已收藏，点击按钮会取消收藏;
	private String mCollectedID;//如果收藏了会生成一个collectedID
	/**
	 * Maps each full loaded URL (site address plus video path) to its video name, so collectVideo
	 * can find the title for mCurrentUrl when it adds a collection entry.
	 */
	private HashMap<String, String> mUrlNameMapping;
	private MyFrameLayout myFrameLayout;
	/**
	 * Reused on every touch check, so hit tests allocate no new rectangle per event.
	 */
	private Rect collectRect,backRect;
	private Video video;//为了添加历史记录而定义的变量

	@Override
	protected void getIntentExtra() {
		getVideoInfo(getIntent());
	}

	@Override
	protected void setTitle() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.title_bar);

		ivBack = (ImageView) findViewById(R.id.iv_exit_video_play);
		ivCollect = (ImageView) findViewById(R.id.iv_collect_video);
		// Hides the usual title bar. The back button shows at once, while the collect button stays
		// hidden until the server reports the collect status.
		titleBar.setVisibility(View.GONE);
		ivBack.setVisibility(View.VISIBLE);
		ivCollect.setVisibility(View.GONE);

		collectRect = new Rect();
		backRect = new Rect();
		myFrameLayout = (MyFrameLayout) findViewById(R.id.my_framelayout);
		// Touch routing depends on this call, because MyFrameLayout calls back into
		// isCollectClick, isExitPlayClick and the matching actions.
		myFrameLayout.setIntercepter(this);
	}

	@Override
	protected void loadUrl() {
	Log.d("wpp","loadUrl");
		// videoUrl is a path that is appended to the site address from WebService; the same
		// concatenation is the key used in mUrlNameMapping below.
		webView.loadUrl(WebService.getWebSiteIP() + videoUrl);
		video = new Video(videoUrl, videoName, System.currentTimeMillis());
		// Every load, including reloads through onNewIntent, adds a play-history row stamped with
		// the current time.
		DBManager.getInstance(this).insertVideoPlayRecord(video);
		// Created lazily and then only added to, so repeated loads through onNewIntent keep
		// earlier URL-to-name pairs.
		if(mUrlNameMapping == null){
			mUrlNameMapping = new HashMap<>();
		}
		mUrlNameMapping.put(WebService.getWebSiteIP() + videoUrl, videoName);
	}

	@Override
	public void checkUrlCollectedOrNot(String url) {
		// The button is hidden while the check runs, so it cannot be tapped with the state left
		// over from the previous page.
		ivCollect.setVisibility(View.GONE);
		SchoolService.checkCollectedOrNot(url, this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_collect_video:
			collectVideo();
			break;
		case R.id.iv_exit_video_play:
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.d("wpp", "VideoPlayActivity/ onNewIntent()");
		// getIntent() still returns the first intent here, so the new extras must be read from the
		// argument and the page reloaded.
		getVideoInfo(intent);
		loadUrl();
	}
	
	//获取传过来的视频信息
	private void getVideoInfo(Intent intent){
		videoUrl = intent.getStringExtra("extra_video_url");
		videoName = intent.getStringExtra("extra_video_name");
	}

	@Override
	public void onRequestComplete(int requestCode, String result) {
		// Every response is JSON with a "msg" field. On failure msg is empty or "error". For the
		// check and add branches, msg is itself JSON carrying "iscollected" and "collectid".
		String msg = JSONUtils.getString(result, "msg", null);
		switch (requestCode) {
		case 3090://检查是否已收藏
			// On failure the collect button stays hidden, as checkUrlCollectedOrNot left it.
			if(TextUtils.isEmpty(msg) || msg.equals("error")){
				//失败，不做任何动作，不显示收藏按钮;
			}else{
				isCollected = JSONUtils.getBoolean(msg, "iscollected", false);
				// The collect ID is kept because removing a collection entry goes through
				// deleteCollectInfo with this ID, not with the URL.
				mCollectedID = JSONUtils.getString(msg, "collectid", null);//如果已收藏则会生成这个collectID用于取消收藏;
				ivCollect.setVisibility(View.VISIBLE);
				if(isCollected){
					ivCollect.setImageResource(R.drawable.ic_collect_video_sel);
				}else{
					ivCollect.setImageResource(R.drawable.ic_collect_video);
				}
				
			}
			break;
		case 3027://取消收藏
			// Only the exact msg "success" counts. The state is reset to uncollected, so the next
			// tap adds the video again.
			if("success".equals(msg)){
			    isCollected = false;
			    mCollectedID = null;
                ivCollect.setImageResource(R.drawable.ic_collect_video);
                ToastUtil.showShort(this, R.string.cancel_collect_success);
            }else{
                ToastUtil.showShort(this, R.string.cancel_collect_failed);
            }
			break;
		case 3089://添加收藏
			if(TextUtils.isEmpty(msg) || msg.equals("error")){
				ToastUtil.showShort(this, R.string.add_collect_failed);
			}else{
				isCollected = JSONUtils.getBoolean(msg, "iscollected", false);
				mCollectedID = JSONUtils.getString(msg, "collectid", null);
				if(isCollected){
                    ivCollect.setImageResource(R.drawable.ic_collect_video_sel);
                    ToastUtil.showShort(this, R.string.add_collect_success);
                }else{
                    ToastUtil.showShort(this, R.string.add_collect_failed);
                }
			}
			break;
		}
	}
	
	@Override
	public boolean isCollectClick(MotionEvent ev) {
		// The hit test uses screen coordinates: the view's global visible bounds are matched
		// against the event's raw X and Y, not against view-local positions.
		ivCollect.getGlobalVisibleRect(collectRect);
		if(collectRect.contains((int)ev.getRawX(), (int)ev.getRawY())){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isExitPlayClick(MotionEvent ev) {
		ivBack.getGlobalVisibleRect(backRect);
		if(backRect.contains((int)ev.getRawX(), (int)ev.getRawY())){
			return true;
		}
		return false;
	}

	@Override
	public void collectVideo() {
		// This is a toggle. A collected video is removed by its collect ID, and a missing ID only
		// shows a toast. An uncollected video is added for the current URL with type value 1 and
		// the name looked up in mUrlNameMapping.
		if(isCollected){
			if(TextUtils.isEmpty(mCollectedID)){
			    ToastUtil.showShort(this, R.string.collect_id_is_null);
			}else{
				SchoolService.deleteCollectInfo(mCollectedID, this);
			}
		}else{
		    SchoolService.addCollectInfoNew(mCurrentUrl, 1, mUrlNameMapping.get(mCurrentUrl), this, this);
		}
	}

	@Override
	public void exitPlayVideo() {
		finish();
	}
}
