/*
 * Splash screen that asks for camera, storage and phone permissions, then routes the user: on
 * first launch to the guide screen, with no saved openid to login, otherwise to the main screen.
 * For users whose identity is above zero, it first chains two requests through onRequestComplete.
 * The school-notice reply triggers the class-notice request, and the class-notice reply opens the
 * main screen. Each non-empty reply replaces the cached notices of its kind. Refusing the
 * permissions shows a dialog whose buttons either open this app's settings or simply close.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.example.qzqcapp.R;
import com.example.qzqcapp.customview.MyAlertDialog;
import com.example.qzqcapp.model.InformItem;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.service.database.DBManager;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.SPUtils;
import com.example.qzqcapp.util.rxpermissions.PermissionModle;
import com.example.qzqcapp.util.rxpermissions.RxPermissions;
import com.example.qzqcapp.util.rxpermissions.allowOkAndNo;
import com.example.qzqcapp.util.rxpermissions.rxPermission;

import java.util.List;

/**
 * app启动欢迎页
 */
public class LoadingActivity extends BaseActivity implements HttpUtil.IRequestCallBack{

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        checkPermisssion();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
	 * 检查权限
	 */
	private void checkPermisssion() {
		//创建一个带标题的提示对话框
		final MyAlertDialog mdialog=new MyAlertDialog(this).builder().setTitle("提示");
		// Not cancelable, so the user must pick one of the two buttons, and both of them end this
		// activity.
		mdialog.setCancelable(false);
    	RxPermissions rxPermissions = new RxPermissions(this);
		PermissionModle modle=new PermissionModle();
		//添加需要的权限：
		modle.addCamera();
		modle.addStorage();
		modle.addPhone();
		// run() is reached only from onAllow, so no routing happens until the requested
		// permissions are granted.
		rxPermission.getallow(rxPermissions,modle, new allowOkAndNo() {
			@Override
			public void onAllow() {
					LoadingActivity.this.run();
			}
			@Override
			public void onNo() {
				mdialog.setMsg("请同意软件的权限，才能继续提供服务")
						.setPositiveButton("设置", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.fromParts("package", getPackageName(), null));
								startActivity(intent);
								// Finishing here means that coming back from settings does not
								// resume this screen, so the permission check only runs again on
								// the next launch.
								finish();
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}).show();
			}
		});
	}
    
    public void run(){
    	// The flag defaults to true, so a missing key counts as a first launch. It is written
    	// false before leaving, so later starts skip the guide.
    	boolean isFirstLaunch = (Boolean) SPUtils.get("userdata", context, "is_first_launch", true);
		if(isFirstLaunch) { // 首次安装后第一读启动.显示引导页面
			DBManager.checkDBFile(this);
			SPUtils.put("userdata", context, "is_first_launch", false);
			Intent intent = new Intent(this, LeadActivity.class);
			startActivity(intent);
			finish();
		} else {
			// An empty or absent openid is treated as no user being logged in.
			String token = (String) SPUtils.get("userdata", this, "openid", "");
			if(TextUtils.isEmpty(token)) { // 用户未登录
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				if(UserInfo.getInstance().getIdentity() > 0) {
				SchoolService.getSchoolInforms(this, this); // 请求学校通知
				} else {
					startActivity(new Intent(this, MainActivity.class));
					finish();
				}
			}
		}
    }

	/**
	 * 处理网络请求回调-返回数据
	 */
	@Override
	public void onRequestComplete(int requestId, String result) {
		// msg may be null. An empty or null msg skips the cache refresh but still moves on to the
		// next step, so the chain always reaches the main screen for either id.
		String msg = JSONUtils.getString(result, "msg", null);
		// Any other request id is ignored and leaves this screen open.
		switch (requestId) {
		case 3013:// 请求学校通知成功
			if(!TextUtils.isEmpty(msg)) {
				List<InformItem> schoolInformList = InformItem.parse2InformItemList(this, msg, 1);
				LogUtil.d("LoadingActivity  schoolInformList size : " + schoolInformList.size());
				// Clearing before inserting leaves only the latest list in the cache. The type 1
				// passed to the parser matches the type used for storage, which keeps school
				// notices apart from class notices (type 2).
				DBManager.getInstance(this).clearSchoolInform();// 先清空
				DBManager.getInstance(this).insertMultiInforms(schoolInformList, 1);// 批量缓存通知
			}
			SchoolService.getClassInforms(this, this); // 请求班级通知
			break;
		case 3014:// 请求班级通知成功
			if(!TextUtils.isEmpty(msg)) {
				List<InformItem> classInformList = InformItem.parse2InformItemList(this, msg, 2);
				LogUtil.d("LoadingActivity  classInformList size : " + classInformList.size());
				DBManager.getInstance(this).clearClassInform();// 先清空
				DBManager.getInstance(this).insertMultiInforms(classInformList, 2);// 批量缓存通知
			}
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		}
		
	}
	
	/**
	 * 屏蔽返回键
	 */
	@Override
	public void onBackPressed() {
	}
}
