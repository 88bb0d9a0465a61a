/*
 * Shows a filtered video result page in the shared web-view screen. The launching intent supplies
 * a URL and a subscription flag, and the flag decides whether that URL is loaded as it is or
 * appended to the site address.
 */
package com.example.qzqcapp.activity;

import android.view.View;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;

public class FilterVideoActivity extends BaseCordovaActivity {
    private String url;
    private boolean isFromSubscribe;

    @Override
    protected void getIntentExtra(){
        url = getIntent().getStringExtra("extra_filter_video_result_url");
        // The flag is false when the extra is absent, so the site address is then put in front of
        // the URL.
        isFromSubscribe = getIntent().getBooleanExtra("extra_is_from_subscribe", false);
    }

    @Override
    protected void setTitle(){
        ivBack.setVisibility(View.GONE);
        ivClose.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.video_filter_result);
    }

    @Override
    protected void loadUrl(){
        // 来自订阅时直接加载url，否则拼接站点地址
        if (isFromSubscribe){
            webView.loadUrl(url);
        } else {
            webView.loadUrl(WebService.getWebSiteIP() + url);
        }
    }
}
