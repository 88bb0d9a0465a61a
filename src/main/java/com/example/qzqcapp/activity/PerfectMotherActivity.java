/*
 * Shows a web page inside the Cordova-based screen by filling the base class's hooks. It swaps the
 * back icon for a close icon, sets the title and loads the page at Config.WEB_SITE plus
 * Config.PERFECT_MOTHER.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.util.Config;

public class PerfectMotherActivity extends BaseCordovaActivity {

    private TextView tvEdit;

    @Override
    protected void getIntentExtra() {
    }

    @Override
    protected void setTitle() {
        ivBack.setVisibility(View.GONE);
        ivClose.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.perfect_mother);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        // The share label is set but kept INVISIBLE, so it still takes its layout space and does
        // not shift the title.
        tvEdit.setVisibility(View.INVISIBLE);
        tvEdit.setText(R.string.share);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(Config.WEB_SITE+Config.PERFECT_MOTHER);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
