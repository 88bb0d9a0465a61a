/*
 * Lets the user pick recent device images from a grid and then hands the selection on. The chosen
 * images live in the application singleton, not here. The adapter reports changes through
 * onSelectedChanged, and refreshOKBtn reads the shared count to label the OK button. OK either
 * returns to a caller that asked for a result, brings back the publish screen, or uploads to an
 * album through UploadManager, whose onUploadComplete callback closes the progress dialog and
 * opens the album screen. The action_exit_image_picker broadcast, registered in onCreate and
 * unregistered in onDestroy, finishes this activity and clears the selection.
 */
package com.example.qzqcapp.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.LocalAlbumDetailAdapter;
import com.example.qzqcapp.model.ImageBucket;
import com.example.qzqcapp.model.ImageItem;
import com.example.qzqcapp.service.upload.UploadManager;
import com.example.qzqcapp.util.AlbumHelper;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.ToastUtil;

import java.util.List;

/**
 * 单个相册图片显示界面.即查看某个相册的所有图片
 */
public class LocalAlbumDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, LocalAlbumDetailAdapter.SelectedChangedCallBack, UploadManager.IUploadCompleteCallBack {
	/**
	 * Cap on how many recent images AlbumHelper returns for the initial grid.
	 */
	private static final int LATEST_IMAGES_MAX_COUNT = 100;    // 最近的图片的最大值
	
	private GridView gvImages;
	private TextView tvAlbumName;
	private Button btnOk;
	private LocalAlbumDetailAdapter adapter;
	private ImageBucket curAlbum; // 当前相册
	/**
	 * Set in onNewIntent when the intent carried FLAG_ACTIVITY_REORDER_TO_FRONT, and read by
	 * finish().
	 */
	private boolean mIsRestoredToTop; // 标记当前Activity是否被主动拉到了最前端
	private ProgressDialog mDialog;// 上传数据对话框
	private boolean isFromPublish; // 是否从发布信息Activity跳转而来
	/**
	 * Upload quota from the intent, default 50; together with currentCount (default 0) it gives
	 * the room left in the album.
	 */
	private int maxCount;
	private int currentCount;
	private boolean isBabyAlbum;
	/**
	 * Target album code passed to UploadManager on upload.
	 */
	private String mAlbumCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("LocalAlbumDetailActivity/ onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_album_detail);
		getIntentExtra();
		initView();
		// Needs the adapter built by initView, and refreshOKBtn needs btnOk, so this order
		// matters.
		showLatestImages();
		refreshOKBtn();
		registerReceiver(receiver, new IntentFilter("action_exit_image_picker"));
		mDialog = new ProgressDialog(LocalAlbumDetailActivity.this);
	}
	
	/**
	 * 获取Intent中的额外数据
	 */
	private void getIntentExtra(){
		Intent intent = getIntent();
		isFromPublish = intent.getBooleanExtra("extra_is_from_publish", false);
		maxCount = intent.getIntExtra("extra_album_max_count", 50);
		currentCount = intent.getIntExtra("extra_album_current_count", 0);
		mAlbumCode = intent.getStringExtra("extra_album_code");
		isBabyAlbum = intent.getBooleanExtra("extra_is_baby_album", false);
	}
	
	/**
	 * 初始化布局
	 */
	private void initView(){
		findViewById(R.id.iv_back).setVisibility(View.GONE);
		findViewById(R.id.tv_back_to_albums).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_cancel_upload).setVisibility(View.VISIBLE);
		tvAlbumName = (TextView) findViewById(R.id.tv_title);
		gvImages = (GridView) findViewById(R.id.gv_images);
		btnOk = (Button) findViewById(R.id.btn_ok);
		adapter = new LocalAlbumDetailAdapter(this, this);
		gvImages.setAdapter(adapter);
		gvImages.setOnItemClickListener(this);
	}
	
	/**
	 * 展现手机中最近的图片
	 */
	private void showLatestImages(){
		// The grid starts with the latest-images bucket; a specific album only arrives later
		// through onNewIntent.
		curAlbum = AlbumHelper.getInstance(this).getLatestImageAlbum(LATEST_IMAGES_MAX_COUNT);
		adapter.refresh(curAlbum.imageList);
	}
	
	/**
	 * 生命周期-回调-onResume
	 */
	@Override
	protected void onResume() {
		LogUtil.d("LocalAlbumDetailActivity/ onResume()");
		super.onResume();
		// Re-reads the shared selection count on every resume, so the label matches the selection
		// even if it changed while this screen was hidden.
		refreshOKBtn();
		
	}
	
	/**
	 * 刷新完成按钮显示的文字
	 */
	private void refreshOKBtn(){
		int count = QzqceduApplication.getInstance().getSelectedCount();
		if(count > 0){
			btnOk.setEnabled(true);
			// For example, three selected images fill the ok_select_count string with 3; a count
			// of zero disables the button.
			btnOk.setText(getString(R.string.ok_select_count, count));
		} else {
			btnOk.setEnabled(false);
			btnOk.setText(R.string.ok);
		}
	}
	
	/**
	 * 生命周期-回调-onNewIntent
	 * 用于重新初始化界面
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.d("LocalAlbumDetailActivity/ onNewIntent()");
		super.onNewIntent(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		refreshData(intent);
		getIntentFlag(intent);
	}
	
	/**
	 * 重新刷新数据
	 */
	private void refreshData(Intent intent){
		ImageBucket receivedAlbum = (ImageBucket) intent.getSerializableExtra("image_album");
		// Re-picking the album already shown leaves the grid untouched.
		if(receivedAlbum.bucketName.equals(curAlbum.bucketName)){
			return;
		}
		curAlbum = receivedAlbum;
		tvAlbumName.setText(receivedAlbum.bucketName);
		adapter.refresh(receivedAlbum.imageList);
	}
	
	/**
	 * 获取Intent的Flag,做相应的处理
	 */
	private void getIntentFlag(Intent intent){
		int flag = intent.getFlags();
		if((flag & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0){
			mIsRestoredToTop = true;
		}
	}
	
	/**
	 * 生命周期-回调-finish
	 */
	@Override
	public void finish() {
		super.finish();
		// 在4.4或以上系统,finish()被调用后,如果是由其他Activity主动被拉到最前端,则通过代码将其还原到最后一个
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot() && mIsRestoredToTop) {
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			manager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
		}
		
	}
	
	/**
	 * 注册广播监听-用于退出
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
			// Runs after finish() has been requested, clearing the shared selection whichever path
			// sent the broadcast.
			QzqceduApplication.getInstance().resetSelectedImages(); // 清空已选图片
		}
	};
	
	/**
	 * 控件单击事件处理-用<code>switch</code>
	 */
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.btn_ok:
			// Called before the branch, so each of the three OK paths sees the prepared upload
			// list.
			QzqceduApplication.getInstance().setToUploadImages();
			// getCallingActivity is non-null only when this activity was started with
			// startActivityForResult.
			if(getCallingActivity() != null) {	// 为结果而选取(如头像)：带着选取的图片返回
				setResult(RESULT_OK);
				backToCaller();
			} else if(isFromPublish) {
				Intent intent = new Intent(this, PublishActivity.class);
				// If a PublishActivity is already in the task, CLEAR_TOP removes the activities
				// stacked above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				if(!allowUpload()){ // 超过了允许的最大上限
					return;
				}
				// The dialog stays up until onUploadComplete dismisses it.
				mDialog.show();
				UploadManager.getInstance().uploadImage2Album(LocalAlbumDetailActivity.this, mAlbumCode, this);
			}
			break;
		case R.id.tv_back_to_albums:
			backToLocalAlbums();
			break;
		case R.id.tv_cancel_upload:
			backToCaller();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断是否允许上传图片
	 */
	private boolean allowUpload(){
		int to_upload_count = QzqceduApplication.getInstance().getToUploadImageCount();
		// Example: maxCount 50 and currentCount 45 leave room for 5, so 6 queued images show the
		// toast and stop.
		if(to_upload_count > maxCount - currentCount) { //  允许上传的值为最大数量-相册中已有图片的个数
			ToastUtil.showLong(this, getString(R.string.exceed_the_maximum_upload, maxCount - currentCount));
			return false;
		}
		return true;
	}
	
	/**
	 * 返回发起调用的Activity
	 */
	private void backToCaller(){
		// Every receiver registered for this action handles it, including this activity's own
		// receiver, which finishes it and clears the selection.
		Intent intent = new Intent("action_exit_image_picker");
		sendBroadcast(intent);
	}
	
	/**
	 * 返回手机所有相册
	 */
	private void backToLocalAlbums(){
		Intent intent = new Intent(this, LocalAlbumsActivity.class);
		// REORDER_TO_FRONT brings an existing LocalAlbumsActivity forward instead of creating a
		// new one, and curAlbum tells it which album was open.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("image_album", curAlbum);
		// Only one origin flag is forwarded: the publish flag if it is set, otherwise the
		// baby-album flag.
		if(isFromPublish) {
			intent.putExtra("extra_is_from_publish", true);
		} else {
			intent.putExtra("extra_is_baby_album", isBabyAlbum);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
	
	/**
	 * 物理按键-后退-被按下
	 */
	@Override
	public void onBackPressed() {
		// Back does not finish this activity; it goes to the album list instead.
		backToLocalAlbums();
	}
	
	/**
	 * 单个条目单击事件处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	
	/**
	 * 某个图片的选中状态发生改变时的回调
	 */
	@Override
	public void onSelectedChanged(int position, List<ImageItem> selectedImages) {
		refreshOKBtn();
	}
	
	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * 上传图片完成回调方法
	 */
	@Override
	public void onUploadComplete(String resultMsg) {
		mDialog.dismiss();
		// An empty result shows a failure toast, yet the navigation below still happens; only the
		// abnormal-format message returns early and keeps the user here.
		if(TextUtils.isEmpty(resultMsg)){
			ToastUtil.showLong(this, R.string.upload_image_failed);
		} else {
			if(resultMsg.equals(getString(R.string.selected_images_contain_abnormal_format))){
				ToastUtil.showLong(this, resultMsg);
				return;
			}
			ToastUtil.showLong(this, resultMsg);
		}
		Intent intent = new Intent();
		// The album type from the intent picks the detail screen; CLEAR_TOP removes activities
		// stacked above it if it is already in the task.
		if(isBabyAlbum) {
			intent.setClass(this, BabyAlbumDetailActivity.class);
		} else {
			intent.setClass(this, ClassAlbumDetailActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	
}
