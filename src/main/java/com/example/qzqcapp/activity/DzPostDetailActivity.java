/*
 * Shows a forum post in the web view with a reply bar under it, and sends replies through
 * WebService using the post type ID and post ID from the intent. Submit is disabled while a reply
 * is pending and re-enabled in the callback. A successful reply clears the input, hides the
 * keyboard and reloads the page. The server's msg separates three outcomes: success, a user who is
 * barred from replying, and any other failure.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.KeyBoardUtils;
import com.example.qzqcapp.util.ToastUtil;

public class DzPostDetailActivity extends BaseCordovaActivity implements
        HttpUtil.IRequestCallBack {

    private String postUrl;
    private String postTypeID;
    private String postID;
    private String title;
    private EditText etReplyContent;
    private LinearLayout llEdit;
    private TextView tvSubmit;

    @Override
    protected void getIntentExtra() {
        Intent intent = getIntent();
        postUrl = WebService.getWebSiteIP()
                + intent.getStringExtra("extra_post_url");
        postTypeID = intent.getStringExtra("extra_post_type_id");
        postID = intent.getStringExtra("extra_post_id");
        title = intent.getStringExtra("extra_title");
    }

    @Override
    protected void setTitle() {
        // Besides setting the title from the intent, this hook reveals and binds the reply bar
        // that onClick reads.
        llEdit = (LinearLayout) findViewById(R.id.ll_edit);
        llEdit.setVisibility(View.VISIBLE);
        etReplyContent = (EditText) findViewById(R.id.et_reply);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvTitle.setText(title);

    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(postUrl);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                // Disabled before validation to block repeated taps. It is re-enabled below on
                // empty input, or when the reply request completes.
                tvSubmit.setClickable(false);
                String replyContent = etReplyContent.getText().toString().trim();
                if (TextUtils.isEmpty(replyContent)) {
                    ToastUtil.showShort(this, R.string.please_input_reply_content);
                    tvSubmit.setClickable(true);
                    return;
                }
                WebService.replyDZPost(this, postTypeID, postID,
                        replyContent, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestComplete(int requestCode, String resultJson) {
        // A missing msg gives null, which falls through to the generic failure toast.
        String message = JSONUtils.getString(resultJson, "msg",
                null);
        switch (requestCode) {
            case 3052:
                if (message != null && message.equals("success")) {
                    ToastUtil.showShort(this, R.string.reply_success);
                    etReplyContent.setText("");
                    KeyBoardUtils.closeKeybord(etReplyContent, this);
                    loadUrl();
                } else if (message != null && message.equals("user_is_crime")) {
                    ToastUtil.showShort(this, R.string.forbidden_reply);
                } else {
                    ToastUtil.showShort(this, R.string.reply_failed);
                }
                break;

            default:
                break;
        }
        // Runs after every response, whatever its request code.
        tvSubmit.setClickable(true);
    }
}
