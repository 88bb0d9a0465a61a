/*
 * Shows one class album's photo page in the web view, with a title-bar menu for editing the album
 * or managing its photos. The page URL, album name and album code come from the launching intent,
 * and each menu choice passes the album code on to the matching screen. When those screens return
 * here with CLEAR_TOP, onNewIntent updates only the title after an edit and reloads the page in
 * every other case. The image selection held by the application object is cleared each time this
 * screen resumes.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.R;
import com.example.qzqcapp.customview.PopupMenu;
import com.example.qzqcapp.model.ActionItem;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.ScreenUtils;

/**
 * 班级相册照片列表
 */
public class ClassAlbumDetailActivity extends BaseCordovaActivity implements PopupMenu.popupMenuItemOnClickListener {

    private String url;
    private String title;
    private String albumCode;
    private ImageView ivMore;
    private PopupMenu popupMenu;

    /**
     * Menu positions follow the order in which setTitle adds the two actions: edit first, then
     * manage.
     */
    private static final int EDIT_ALBUM = 0;
    private static final int MANAGE_PHOTO = 1;

    @Override
    protected void getIntentExtra() {
        Intent intent = getIntent();
        url = WebService.getWebSiteIP()
                + intent
                .getStringExtra("baby_album_detail_url");
        title = intent.getStringExtra("baby_album_name");
        albumCode = intent.getStringExtra("extra_album_code");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Discards any image selection kept on the application object each time this page returns
        // to the foreground.
        QzqceduApplication.getInstance().clearSelectedImages();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("BabyAlbumDetailActivity/ onNewIntent()");
        // CreateAlbumActivity sets this after a successful edit and sends the new name as
        // baby_album_name. In that case only the title changes and the page is not reloaded.
        boolean isEditAlbum = intent.getBooleanExtra("extra_is_edit_album", false);
        if (isEditAlbum) {
            title = intent
                    .getStringExtra("baby_album_name");
            tvTitle.setText(title);
        } else {
            loadUrl();
        }
    }

    @Override
    protected void setTitle() {
        tvTitle.setText(title);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        ivMore.setVisibility(View.VISIBLE);
        // The menu is 90dp wide, converted to pixels, and its height wraps the two items.
        popupMenu = new PopupMenu(this, ScreenUtils.dip2px(this, 90), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.addAction(new ActionItem(null, getString(R.string.edit_album)));
        popupMenu.addAction(new ActionItem(null, getString(R.string.manage_photo)));
        popupMenu.setItemOnClickListener(this);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_more:
                popupMenu.show(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings back the existing album list and closes this page along with anything
        // above the list.
        Intent intent = new Intent(this, ClassAlbumActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        // Both menu branches pass the album code. The edit branch also sets the edit flag, so
        // CreateAlbumActivity loads the album's current details instead of creating a new album.
        Intent intent = new Intent();
        switch (position) {
            case EDIT_ALBUM:
                intent.setClass(this, CreateAlbumActivity.class);
                intent.putExtra("extra_is_edit_album", true);
                intent.putExtra("extra_album_code", albumCode);
                break;

            case MANAGE_PHOTO:
                intent.setClass(this, ManagePhotoActivity.class);
                intent.putExtra("extra_album_code", albumCode);
                break;

            default:
                break;
        }
        startActivity(intent);
    }
}
