/*
 * Opens the photo-management web page for one album in the shared Cordova container. The album
 * code and baby-album flag taken from the intent are written into a JSON object that becomes the
 * json query parameter.
 */
package com.example.qzqcapp.activity;

import com.example.qzqcapp.R;
import com.example.qzqcapp.util.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理相册中的照片
 */
public class ManagePhotoActivity extends BaseCordovaActivity {

    private String albumCode;
    private boolean isBabyAlbum;

    @Override
    protected void getIntentExtra() {
        albumCode = getIntent().getStringExtra("extra_album_code");
        // Defaults to false when the extra is absent.
        isBabyAlbum = getIntent().getBooleanExtra("extra_is_baby_album", false);
    }

    @Override
    protected void setTitle() {
        tvTitle.setText(R.string.manage_photo);
    }

    @Override
    protected void loadUrl() {
        JSONObject json = new JSONObject();
        try {
            json.put("albumcode", albumCode);
            json.put("isbabyalbum", isBabyAlbum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put above failed, the exception is only printed and the URL still loads with
        // whatever fields were set.
        webView.loadUrl(Config.WEB_SITE + Config.MANAGE_PHOTO + "?json=" + json.toString());
    }
}
