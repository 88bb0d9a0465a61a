/*
 * Lists the device's image albums and opens the detail screen for a tapped album. The album passed
 * in the image_album extra is placed first, under the latest-images title. Closing is driven by
 * the action_exit_image_picker broadcast: cancel and Back only send it. The receiver registered in
 * onCreate then finishes this activity and resets the application's selected images, and any
 * broadcast of that action closes it the same way. When this activity is brought forward with
 * REORDER_TO_FRONT, finish() moves its task back to the front on KitKat and later.
 */
package com.example.qzqcapp.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.LocalAlbumAdapter;
import com.example.qzqcapp.model.ImageBucket;
import com.example.qzqcapp.util.AlbumHelper;
import com.example.qzqcapp.util.LogUtil;

import java.util.List;

/**
 * 本地所有相册
 */
public class LocalAlbumsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private TextView tvTitle;
	private ListView lvAlbums;
	private LocalAlbumAdapter adapter;	// 适配器
	private AlbumHelper helper;
	private List<ImageBucket> albumList;// 相册列表
	private boolean isFromPublish;		// 是否从发布信息Activity跳转而来
	private boolean isBabyAlbum;
	/**
	 * Finishes first and then resets the shared image selection. It is registered in onCreate and
	 * unregistered in onDestroy, so it lives exactly as long as this instance.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
			QzqceduApplication.getInstance().resetSelectedImages();
		}
	};
	
	/**
	 * Set only in onNewIntent when the relaunching intent carries REORDER_TO_FRONT, and never
	 * cleared afterwards. finish() reads it.
	 */
	private boolean mIsRestoredToTop; // 标记当前Activity是否被主动拉到了最前端
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("LocalAlbumsActivity/ onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_albums);
		registerReceiver(receiver, new IntentFilter("action_exit_image_picker"));
		initView();
		helper = AlbumHelper.getInstance(this);
		// Requires the image_album extra, whose album is renamed and placed at index 0 of the
		// list.
		initData(getIntent());
		isFromPublish = getIntent().getBooleanExtra("extra_is_from_publish", false);
		isBabyAlbum = getIntent().getBooleanExtra("extra_is_baby_album", false);		
	}
	
	/**
	 * 初始化布局
	 */
	private void initView(){
		findViewById(R.id.iv_back).setVisibility(View.GONE);
		findViewById(R.id.tv_cancel_upload).setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		lvAlbums = (ListView) findViewById(R.id.lv_local_albums);
		
		tvTitle.setText(getString(R.string.choose_album));
		lvAlbums.setOnItemClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(Intent intent){
		ImageBucket latestImageAlbum = (ImageBucket) intent.getSerializableExtra("image_album");
		albumList = helper.getImagesBucketList(false);
		latestImageAlbum.bucketName = getString(R.string.latest_images);
		// Inserting at 0 shifts every helper album down by one. As a result, a tap at position 0
		// opens the latest-images album and position 1 opens the helper's first album.
		albumList.add(0, latestImageAlbum);
		adapter = new LocalAlbumAdapter(this, albumList);
		lvAlbums.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		LogUtil.d("LocalAlbumsActivity/ onResume()");
		super.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.d("LocalAlbumsActivity/ onNewIntent()");
		super.onNewIntent(intent);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
		// Runs when this existing instance is reused instead of a new one being created. The
		// intent's flags decide whether finish() must restore the task.
		getIntentFlag(intent);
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
	 * Only the cancel view is handled; any other id does nothing.
	 */
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.tv_cancel_upload:
			backToCaller();
			break;
		default:
			break;
		
		}
	}
	
	/**
	 * 返回发起调用的Activity
	 */
	private void backToCaller(){
		// Does not finish directly. The activity ends when its own receiver gets this broadcast,
		// which also clears the selected images.
		Intent intent = new Intent("action_exit_image_picker");
		sendBroadcast(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Back acts like cancel and closes the picker through the broadcast, instead of only
		// popping this screen.
		backToCaller();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, LocalAlbumDetailActivity.class);
		// REORDER_TO_FRONT brings an existing detail instance forward instead of stacking a new
		// one on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("image_album", albumList.get(position));
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	/**
	 * 生命周期-回调-finish
	 */
	@Override
	public void finish() {
		super.finish();
		// 在4.4或以上系统,finish()被调用后,如果是由其他Activity主动拉到最前端,则通过代码将其还原到最后一个
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot() && mIsRestoredToTop) {
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			manager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
		}
		
	}
	
}
