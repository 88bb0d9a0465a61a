/*
 * Loads the class album list page by appending the string that WebService builds from the intent's
 * class code to the album path. When other album screens return here with CLEAR_TOP, onNewIntent
 * reloads the page so that added or deleted albums appear; the original classCode field is reused
 * for that reload.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

public class ClassAlbumActivity extends BaseCordovaActivity {

    private String classCode;

    @Override
    protected void getIntentExtra() {
        classCode = getIntent().getStringExtra("extra_class_code");
    }

    @Override
    protected void setTitle() {
        tvTitle.setText(R.string.class_album);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(Config.WEB_SITE + Config.CLASS_ALBUM
                + WebService.getClassCodeJson(classCode, this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadUrl();
    }

}
