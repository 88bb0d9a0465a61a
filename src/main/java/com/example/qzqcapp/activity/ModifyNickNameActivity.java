/*
 * Lets the user edit their nickname. The field is prefilled from the shared UserInfo, onClick
 * checks the trimmed input and sends it through PlatformService with this activity as the
 * callback, and onRequestComplete applies the change. mNickName carries the submitted value from
 * onClick to the callback, so UserInfo is updated only after a reply whose msg is present and not
 * "error".
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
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
 * 修改昵称 activity
 */
public class ModifyNickNameActivity extends BaseActivity implements HttpUtil.IRequestCallBack{
	
	private EditText etNickName;
	
	private String mNickName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nick_name);
		initView();
	}

	private void initView() {
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(R.string.modify_nick_name);
		
		etNickName = (EditText)findViewById(R.id.et_nick_name);
		
		// A stored nickname of the literal text "NULL", in any letter case, is treated as having
		// no nickname, and the field stays blank.
		if(!TextUtils.isEmpty(UserInfo.getInstance().getNickName()) 
				&& !UserInfo.getInstance().getNickName().equalsIgnoreCase("NULL")){
		
			etNickName.setText(UserInfo.getInstance().getNickName());
		}
		
	}
	
	public void onClick(View view){
		switch(view.getId()){
		case R.id.ib_save:
			mNickName = etNickName.getText().toString().trim();
			
			int length = mNickName.length();
			// The length limit applies after trimming: "  ab  " becomes "ab" (length 2) and
			// passes, while blank input gives length 0 and is rejected.
			if(length > 10 || length < 1){
			
				ToastUtil.showShort(this, R.string.tip_nick_name_max_min_length);
			}else{
				if(UserInfo.getInstance().getNickName().equals(mNickName)){
					
					ToastUtil.showShort(this, R.string.tip_nick_name_not_changed);
				}else if(mNickName.equalsIgnoreCase("NULL")){
					
					ToastUtil.showShort(this, R.string.tip_nick_name_not_allow_null);
				}else{
					
					showProgressDialog();
					PlatformService.modifyNickName(mNickName, context, this);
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
		
		// Only the reply tagged 1012 is handled, and the progress dialog shown in onClick is
		// dismissed on both success and failure.
		if(what == 1012){
			
			dismissProgressDialog();
			if(msg != null && !msg.equals("error")){
				
				ToastUtil.showShort(this, R.string.modify_nickname_success);
				// On success the change is announced with the "action_modify_nickname" broadcast
				// and stored in UserInfo, and the screen closes with result code 0; on failure it
				// stays open so the user can retry.
				sendBroadcast(new Intent("action_modify_nickname"));
				UserInfo.getInstance().setNickName(mNickName);
				setResult(0);
				finish();
			}else{
				
				ToastUtil.showShort(this, R.string.modify_nickname_failed);
			}
		}
	}
	
}
