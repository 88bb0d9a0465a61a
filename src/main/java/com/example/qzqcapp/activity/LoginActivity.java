package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.InformItem;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.PlatformService;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.service.database.DBManager;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.SPUtils;
import com.example.qzqcapp.util.ToastUtil;

import java.util.List;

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

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtil.showShort(this, R.string.please_input_complete_info);
                    return;
                }
                showProgressDialog();
                PlatformService.login(account, password, this);
                break;
        }
    }

    @Override
    public void onRequestComplete(int requestId, String result) {
        String msg = JSONUtils.getString(result, "msg", null);
        switch (requestId) {
            case 1001:// 登录
                String openid = JSONUtils.getString(msg, "openid", null);
                if (TextUtils.isEmpty(openid)) {
                    dismissProgressDialog();
                    ToastUtil.showShort(this, R.string.login_failed);
                    return;
                }
                SPUtils.put("userdata", this, "openid", openid);
                PlatformService.getUserDetailInfo(this, this); // 获取用户详情
                break;
            case 1009:// 用户详情
                if (msg == null || !UserInfo.getInstance().saveUserInfo(msg)) {
                    dismissProgressDialog();
                    ToastUtil.showShort(this, R.string.login_failed);
                    return;
                }
                if (UserInfo.getInstance().getIdentity() > 0) {
                    SchoolService.getSchoolInforms(this, this); // 请求学校通知
                } else {
                    goToMainActivity();
                }
                break;
            case 3013:// 请求学校通知成功
                if (!TextUtils.isEmpty(msg)) {
                    List<InformItem> schoolInformList = InformItem.parse2InformItemList(this, msg, 1);
                    LogUtil.d("LoginActivity  schoolInformList size : " + schoolInformList.size());
                    DBManager.getInstance(this).clearSchoolInform();// 先清空
                    DBManager.getInstance(this).insertMultiInforms(schoolInformList, 1);// 批量缓存通知
                }
                SchoolService.getClassInforms(this, this); // 请求班级通知
                break;
            case 3014:// 请求班级通知成功
                if (!TextUtils.isEmpty(msg)) {
                    List<InformItem> classInformList = InformItem.parse2InformItemList(this, msg, 2);
                    LogUtil.d("LoginActivity  classInformList size : " + classInformList.size());
                    DBManager.getInstance(this).clearClassInform();// 先清空
                    DBManager.getInstance(this).insertMultiInforms(classInformList, 2);// 批量缓存通知
                }
                goToMainActivity();
                break;
        }
    }

    private void goToMainActivity() {
        dismissProgressDialog();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
