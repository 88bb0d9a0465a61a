/*
 * Lets the user edit their real name, reusing the nickname layout and its et_nick_name field.
 * initView prefills the field from UserInfo, onClick checks the trimmed input and sends it via
 * PlatformService, and onRequestComplete stores it in UserInfo on success. mRealName first holds
 * the stored name and is overwritten with the submitted value on save, which the callback then
 * writes back.
 */
package com.example.qzqcapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.PlatformService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ToastUtil;

/**
 * 修改真实姓名 activity
 */
public class ModifyRealNameActivity extends BaseActivity implements HttpUtil.IRequestCallBack {

	private EditText etRealName;
	private String mRealName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nick_name);
		initView();
	}

	private void initView() {
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(R.string.modify_real_name);
		
		etRealName = (EditText)findViewById(R.id.et_nick_name);
		mRealName = UserInfo.getInstance().getRealName();
		
		// The literal "NULL", in any letter case, counts as having no real name, so the field
		// stays empty.
		if(!TextUtils.isEmpty(mRealName) && !mRealName.equalsIgnoreCase("NULL")){
			
			etRealName.setText(mRealName);
		}
		
	}
	
	public void onClick(View view){
		switch(view.getId()){
		case R.id.ib_save:
			mRealName = etRealName.getText().toString().trim();
			
			int length = mRealName.length();
			if(length > 10 || length < 1){
				
				ToastUtil.showShort(this, R.string.tip_real_name_max_min_length);
			}else{
				
				// The checks run in order: a length of 1 to 10 after trimming, then a value
				// different from UserInfo's, then not the reserved "NULL" text. Only input that
				// passes all three sends the request.
				if(mRealName.equals(UserInfo.getInstance().getRealName())){
					
					ToastUtil.showShort(this, R.string.tip_real_name_not_changed);
				}else if(mRealName.equalsIgnoreCase("NULL")){
					
					ToastUtil.showShort(this, R.string.tip_real_name_not_allowed_null);
				}else{
					
					showProgressDialog();
					PlatformService.modifyRealName(mRealName, context, this);
				}
			}
			
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void onRequestComplete(int what, String result) {
		String msg = JSONUtils.getString(result, "msg", null);
		
		// Only the reply tagged 3061 is handled; a missing msg or "error" keeps the screen open
		// for another try.
		if(what == 3061){
			
			dismissProgressDialog();
			
			if(msg != null && !msg.equals("error")){
				
				ToastUtil.showShort(this, R.string.modify_realname_success);
				UserInfo.getInstance().setRealName(mRealName);
				setResult(0);
				finish();
			}else{
				
				ToastUtil.showShort(this, R.string.modify_realname_failed);
			}
			
		}
		
	}

}
