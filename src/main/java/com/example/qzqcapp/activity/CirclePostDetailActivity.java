/*
 * Shows a circle post page in the Cordova web view and lets the user send a text reply beneath it.
 * The intent supplies the page's relative path, which is joined to the site address, the post ID,
 * and a flag that chooses between the school reply call and the class reply call. The submit
 * button is disabled while a reply is pending and re-enabled in the request callback. A successful
 * reply clears the input, hides the keyboard and reloads the page so the new reply appears.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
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

public class CirclePostDetailActivity extends BaseCordovaActivity implements HttpUtil.IRequestCallBack {

    private String postUrl;
    private EditText etReplyContent;
    private LinearLayout llEdit;
    private TextView tvSubmit;
    private String username;
    private String postID;
    /**
     * When true, replies go through replySchoolPost; when false, which is also the default if the
     * extra is absent, they go through replyClassPost.
     */
    private boolean isSchoolPost;

    @Override
    protected void getIntentExtra() {
        postUrl = WebService.getWebSiteIP()
                + getIntent().getStringExtra("extra_post_url");
        postID = getIntent().getStringExtra("extra_post_id");
        username = getIntent().getStringExtra("extra_username");
        isSchoolPost = getIntent().getBooleanExtra("key_is_school_post", false);

    }

    @Override
    protected void setTitle() {
        // This title hook only reveals and binds the reply bar used by onClick; the title text
        // itself is not set here.
        llEdit = (LinearLayout) findViewById(R.id.ll_edit);
        llEdit.setVisibility(View.VISIBLE);
        etReplyContent = (EditText) findViewById(R.id.et_reply);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(postUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_submit:
                // Disabled before validation so repeated taps cannot send two replies. It is
                // re-enabled just below on empty input, or in onRequestComplete once the request
                // answers.
                tvSubmit.setClickable(false);
                String replyContent = etReplyContent.getText().toString().trim();
                if (TextUtils.isEmpty(replyContent)) {
                    ToastUtil.showShort(this, R.string.please_input_reply_content);
                    tvSubmit.setClickable(true);
                    return;
                }
                if (isSchoolPost) {
                    SchoolService.replySchoolPost(context, postID, replyContent,
                            this);
                } else {
                    SchoolService.replyClassPost(context, postID, replyContent,
                            this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With CLEAR_TOP the existing circle screen is brought back and the activities above it,
        // including this one, are closed, instead of stacking a new copy.
        Intent intent = new Intent(this, CircleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onRequestComplete(int requestCode, String json) {
        // A missing msg gives "", so only an explicit "error" counts as failure; any other value,
        // including an empty one, is handled as success.
        String back = JSONUtils.getString(json, "msg", "");
        switch (requestCode) {
            case 3020:
            case 3022:
                if (back.equals("error")) {
                    ToastUtil.showShort(this, R.string.comment_failed);
                } else {
                    ToastUtil.showShort(this, R.string.comment_success);
                    etReplyContent.setText("");
                    KeyBoardUtils.closeKeybord(etReplyContent, this);
                    loadUrl();
                }
                break;
            default:
                break;
        }
        // Runs for every request code, so the button is re-enabled after any response.
        tvSubmit.setClickable(true);
    }

}
