/*
 * Shows one baby album as a web page, with a menu to edit the album or manage its photos. The page
 * URL, title and album code come from the launching intent, and the URL is the site address plus a
 * relative path. When a new intent arrives, an edit result only renames the title, while any other
 * intent reloads the stored URL. Going back passes through the albums list with clear-top.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.R;
import com.example.qzqcapp.customview.PopupMenu;
import com.example.qzqcapp.model.ActionItem;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.ScreenUtils;

public class BabyAlbumDetailActivity extends BaseCordovaActivity implements PopupMenu.popupMenuItemOnClickListener {

	private String title;
	private String albumCode;
	private ImageView ivMore;
	
	private PopupMenu popupMenu;
	
	/**
	 * Popup positions, which must follow the order of the two addAction calls in setTitle.
	 */
	private static final int EDIT_ALBUM = 0;
	private static final int MANAGE_PHOTO = 1;
	
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("BabyAlbumDetailActivity/ onCreate()");
	}
	
	@Override
	public void onResume() {
		LogUtil.d("BabyAlbumDetailActivity/ onResume()");
		super.onResume();
		// 清除图片选中的状态
		QzqceduApplication.getInstance().clearSelectedImages();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.d("BabyAlbumDetailActivity/ onNewIntent()");
		// A new intent flagged as an album edit carries the new name, so only the title changes.
		// The url field keeps its first value, so any other intent reloads the same page.
		if(intent.getBooleanExtra("extra_is_edit_album", false)){
			title = intent.getStringExtra("baby_album_name");
			tvTitle.setText(title);
		}else{
			loadUrl();
		}
	}
	
	@Override
	protected void getIntentExtra() {
		Intent intent = getIntent();
		url = WebService.getWebSiteIP() + intent.getStringExtra("baby_album_detail_url");
		title = intent.getStringExtra("baby_album_name");
		albumCode = intent.getStringExtra("extra_album_code");
	}

	@Override
	protected void setTitle() {
		
		tvTitle.setText(title);

		ivMore = (ImageView) findViewById(R.id.iv_more);
		ivMore.setVisibility(View.VISIBLE);

		popupMenu = new PopupMenu(this, ScreenUtils.dip2px(this, 90),
				LayoutParams.WRAP_CONTENT);
		popupMenu.addAction(new ActionItem(null, getString(R.string.edit_album)));
		popupMenu.addAction(new ActionItem(null, getString(R.string.manage_photo)));
		popupMenu.setItemOnClickListener(this);
	}
	
	@Override
	protected void loadUrl() {
		webView.loadUrl(url);
	}

	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_more:
			popupMenu.show(v);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, BabyAlbumsActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, an albums screen already in the task is brought forward
		// and the activities above it, this one included, are finished; super is not called.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	
	public void onItemClick(ActionItem item, int position) {
		Intent intent = new Intent();
		switch (position) {
		case EDIT_ALBUM:
			intent.setClass(this, CreateAlbumActivity.class);
			intent.putExtra("extra_is_edit_album", true);
			intent.putExtra("extra_album_code", albumCode);
			intent.putExtra("extra_is_baby_album", true);
			break;
		case MANAGE_PHOTO:
			intent.setClass(this, ManagePhotoActivity.class);
			intent.putExtra("extra_album_code", albumCode);
			intent.putExtra("extra_is_baby_album", true);
			break;
		}
		startActivity(intent);
	}

}
