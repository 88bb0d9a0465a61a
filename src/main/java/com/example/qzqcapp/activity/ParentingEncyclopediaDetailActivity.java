/*
 * Shows a web page, whose relative path and title arrive as intent extras, and lets the user add
 * it to their collection. The page address is the site address from WebService plus that path. The
 * same full address and title are sent to SchoolService when the collect button is tapped. The
 * reply is routed back to this activity, which shows a success or failure toast.
 */
package com.example.qzqcapp.activity;

import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ToastUtil;

/**
 * 育儿百科详情Activity
 */

public class ParentingEncyclopediaDetailActivity extends BaseCordovaActivity implements
        HttpUtil.IRequestCallBack {

    /**
     * Relative path only; both loading and collecting prefix it with WebService.getWebSiteIP().
     */
    private String  url;
    private String  title;
    private TextView tvCollect;

    @Override
    protected void getIntentExtra() {
        url = getIntent().getStringExtra("extra_parenting_encyclopedia_detail_url");
        title = getIntent().getStringExtra("extra_parenting_encyclopedia_detail_title");
    }

    @Override
    protected void setTitle() {
        tvTitle.setText(title);
        // The shared tv_edit view in the title bar is reused here as the collect button.
        tvCollect = (TextView) findViewById(R.id.tv_edit);
        tvCollect.setVisibility(View.VISIBLE);
        tvCollect.setText(R.string.collect);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(WebService.getWebSiteIP() + url);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_edit:
                // This activity is passed as both context and callback, so the server reply comes
                // back through onRequestComplete under method 3026; the 3 is passed through
                // unchanged.
                SchoolService.addCollectInfo(WebService.getWebSiteIP() + url, 3, title, this, this);
                break;
        }
    }

    @Override
    public void onRequestComplete(int method, String result) {
        String msg = JSONUtils.getString(result, "msg", null);
        switch (method) {
            case 3026:
                // A null msg, from a missing key or an unparsable reply, counts as failure just
                // like "error"; any other value counts as success.
                if (msg == null || msg.equals("error")) {
                    ToastUtil.showShort(this, R.string.add_collect_failed);
                } else {
                    ToastUtil.showShort(this, R.string.add_collect_success);
                }
                break;
        }
    }
}
