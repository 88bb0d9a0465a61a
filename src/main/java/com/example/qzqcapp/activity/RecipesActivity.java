/*
 * Loads the class recipe web page in the Cordova container. It passes a null class code to
 * WebService.getClassCodeJson and reads no intent extras.
 */
package com.example.qzqcapp.activity;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

/**
 * 班级食谱
 */
public class RecipesActivity extends BaseCordovaActivity {

    @Override
    protected void getIntentExtra() {
    }

    @Override
    protected void setTitle() {
        tvTitle.setText(R.string.school_recipes);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(Config.WEB_SITE + Config.RECIPES + WebService.getClassCodeJson(null, this));
    }
}
