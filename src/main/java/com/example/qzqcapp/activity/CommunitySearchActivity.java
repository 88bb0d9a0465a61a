/*
 * Opens the community post search page from a fixed configured path, with a close icon in place of
 * the back arrow and no intent data.
 */
package com.example.qzqcapp.activity;

import android.view.View;

import com.example.qzqcapp.R;
import com.example.qzqcapp.util.Config;

public class CommunitySearchActivity extends BaseCordovaActivity {

    @Override
    protected void getIntentExtra() {

    }

    @Override
    protected void setTitle() {
        ivBack.setVisibility(View.GONE);
        ivClose.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.search_dz_post);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(Config.WEB_SITE + Config.COMMUNITY_SEARCH);
    }

}
