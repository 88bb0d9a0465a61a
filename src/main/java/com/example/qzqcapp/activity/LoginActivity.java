/*
 * Login screen that chains two server requests. The entered account and password go to
 * PlatformService.login, and the openid found in the reply is stored in the userdata preferences
 * before a user-detail request is sent. Once the details are saved into the UserInfo singleton,
 * the cached head image file is deleted and, if the reply names an image URL, downloaded again.
 * The screen then hands over to LoadingActivity and finishes. A failure at either step dismisses
 * the progress dialog and shows a login-failed toast.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.PlatformService;
import com.example.qzqcapp.service.download.MultiDownloadManager;
import com.example.qzqcapp.util.FileUtil;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.SPUtils;
import com.example.qzqcapp.util.ToastUtil;

import java.io.File;


/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements HttpUtil.IRequestCallBack {

    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
    }

    /**
     * Handles only the login button; other view ids fall through the switch and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The account is trimmed but the password is sent exactly as typed, so spaces in
                // it count.
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtil.showShort(this, R.string.please_input_complete_info);
                    return;
                }
                // The dialog stays up across both requests and is dismissed only on a failure or
                // after the final step.
                showProgressDialog();
                PlatformService.login(account, password, this);
                break;
        }
    }

    @Override
    public void onRequestComplete(int requestId, String result) {
        // Both replies carry their payload in a msg field, which is parsed again as JSON in each
        // case below.
        String msg = JSONUtils.getString(result, "msg", null);
        switch (requestId) {
            case 1001:// 登录
                String openid = JSONUtils.getString(msg, "openid", null);
                if (TextUtils.isEmpty(openid)) {
                    dismissProgressDialog();
                    ToastUtil.showShort(this, R.string.login_failed);
                    return;
                }
                // Stored before the detail request is issued.
                SPUtils.put("userdata", this, "openid", openid);
                PlatformService.getUserDetailInfo(this, this); // 获取用户详情
                break;
            case 1009:// 用户详情
                if (msg == null || !UserInfo.getInstance().saveUserInfo(msg)) {
                    dismissProgressDialog();
                    ToastUtil.showShort(this, R.string.login_failed);
                    return;
                }
                // 换成这个用户的头像：先删除旧的，有头像则下载
                File head = FileUtil.getDownloadHeadFile();
                // Deleting first means a user with no head image does not keep the previous user's
                // file.
                head.delete();
                String headUrl = JSONUtils.getString(msg, "imageurl", "");
                if (!TextUtils.isEmpty(headUrl)) {
                    // Downloads to the head file's own location, passing its parent directory and
                    // file name separately.
                    new MultiDownloadManager().multiDownload(null, head.getParent(), headUrl, head.getName(), 1);
                }
                // 像重新启动一样：已登录且绑定学校的用户先缓存通知，再进入主界面
                dismissProgressDialog();
                startActivity(new Intent(this, LoadingActivity.class));
                finish();
                break;
        }
    }
}
