/*
 * Shows the hot questions and answers page from a fixed path under the site address.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;

import com.example.qzqcapp.R;
import com.example.qzqcapp.util.Config;

public class HotQuestionAnswerActivity extends BaseCordovaActivity {


    @Override
    protected void setTitle(){
        tvTitle.setText(R.string.hot_question_answer);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(Config.WEB_SITE + Config.HOT_QUESTION_ANSWER);
    }
    @Override
    protected void getIntentExtra() {
    }

    /**
     * When a new intent arrives for this running instance, the page is loaded again so it shows
     * current content.
     */
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        loadUrl();
    }
}
