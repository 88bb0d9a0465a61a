package com.example.qzqcapp.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.KeyBoardUtils;
import com.example.qzqcapp.util.ToastUtil;

/**
 * 育儿问答Activity
 */

public class ParentingQAActivity extends BaseCordovaActivity implements HttpUtil.IRequestCallBack {

    private EditText      etReplyContent;
    private TextView      tvEdit;
    private LinearLayout  llEdit;
    private TextView      tvSubmit;
    private String        infoID;
    private String yewdDetailUrl;
    private String infoTitle;

    @Override
    protected void getIntentExtra() {
        yewdDetailUrl = getIntent().getStringExtra("extra_yewd_detail_url");
        infoID = getIntent().getStringExtra("extra_yewd_info_id");
        infoTitle = getIntent().getStringExtra("extra_yewd_title");
        // The site address is prefixed once here. Both loadUrl and collecting use this full value,
        // so don't prefix it again.
        yewdDetailUrl = WebService.getWebSiteIP() + yewdDetailUrl;
    }

    @Override
    protected void setTitle() {
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setVisibility(View.VISIBLE);
        tvEdit.setText(R.string.collect);
        llEdit = (LinearLayout) findViewById(R.id.ll_edit);
        llEdit.setVisibility(View.VISIBLE);
        etReplyContent = (EditText) findViewById(R.id.et_reply);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_edit:
                // The button stays disabled until the 3026 reply re-enables it. This stops
                // repeated taps from sending duplicate collect requests.
                tvEdit.setClickable(false);
                SchoolService.addCollectInfo(yewdDetailUrl, 2, infoTitle, this, this);
                break;
            case R.id.tv_submit:
                // The button is disabled before validation. Every path must re-enable it: the
                // empty-input branch below, or the 3036 reply.
                tvSubmit.setClickable(false);
                // Trimming makes whitespace-only input count as empty.
                String replyContent = etReplyContent.getText().toString().trim();
                if (TextUtils.isEmpty(replyContent)) {
                    ToastUtil.showShort(ParentingQAActivity.this, R.string.please_input_reply_content);
                    tvSubmit.setClickable(true);
                    return;
                }
                WebService.replyParentingQA(ParentingQAActivity.this, infoID, replyContent, this);
                break;
        }
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(yewdDetailUrl);
    }

    @Override
    public void onRequestComplete(int method, String result) {
        String msg = JSONUtils.getString(result, "msg", null);
        switch (method) {
            case 3026:
                if (msg == null || msg.equals("error")) {
                    ToastUtil.showShort(this, R.string.add_collect_failed);
                } else {
                    ToastUtil.showShort(ParentingQAActivity.this, R.string.add_collect_success);
                }
                tvEdit.setClickable(true);
                break;
            // On success the input is cleared, the keyboard is closed and the page reloads to show
            // the new reply. Submit is re-enabled whether the reply succeeded or failed.
            case 3036:
                if (msg == null || msg.equals("error")) {
                    ToastUtil.showShort(ParentingQAActivity.this, R.string.reply_failed);
                } else {
                    ToastUtil.showShort(ParentingQAActivity.this, R.string.reply_success);
                    etReplyContent.setText("");
                    KeyBoardUtils.closeKeybord(etReplyContent, ParentingQAActivity.this);
                    loadUrl();
                }
                tvSubmit.setClickable(true);
                break;
        }
    }
}
