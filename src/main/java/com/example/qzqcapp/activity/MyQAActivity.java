/*
 * Shows the user's question-and-answer web page in the Cordova container, with the openid JSON
 * from WebService as the query; it reads no intent extras.
 */
package com.example.qzqcapp.activity;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

/**
 * 我的问答
 */
public class MyQAActivity extends BaseCordovaActivity {

    @Override
    protected void getIntentExtra() {
    }

    @Override
    protected void setTitle() {
        tvTitle.setText(R.string.my_question_and_answer);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(Config.WEB_SITE + Config.MY_QUESTION_AND_ANSWER + WebService.getOpenidJson());
    }
}
