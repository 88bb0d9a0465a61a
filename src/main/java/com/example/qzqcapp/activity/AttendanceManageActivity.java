/*
 * Shows the user's attendance records in a list, with a popup menu leading to three other
 * attendance screens. onCreate builds the views, menu and adapter, then asks SchoolService for
 * data with this activity as callback. The reply either fills the adapter or shows a toast. The
 * menu and the click handler share the position constants, whose values must match the order in
 * which the actions are added.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.AttendanceManageAdapter;
import com.example.qzqcapp.customview.PopupMenu;
import com.example.qzqcapp.model.ActionItem;
import com.example.qzqcapp.model.AttendanceInfo;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ScreenUtils;
import com.example.qzqcapp.util.ToastUtil;

public class AttendanceManageActivity extends BaseActivity implements
		PopupMenu.popupMenuItemOnClickListener, HttpUtil.IRequestCallBack {

	/**
	 * Menu positions 0, 1 and 2 follow the three addAction calls in initView, so reordering either
	 * side sends taps to the wrong screen.
	 */
	private static final int ATTENDANCE_CONFIRM = 0;
	private static final int ATTENDANCE_STATISTICS = 1;
	private static final int MY_ATTENDANCE = 2;

	private TextView tvTitle;
	private ImageView ivMore;
	private ListView lvAttendance;

	private PopupMenu popupMenu;
	private AttendanceManageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_manage);
		initView();
		showProgressDialog();
		SchoolService.getAttendanceManageData(this, this);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivMore = (ImageView) findViewById(R.id.iv_more);
		lvAttendance = (ListView) findViewById(R.id.lv_attendance);

		tvTitle.setText(R.string.attendance_manage);

		ivMore.setVisibility(View.VISIBLE);

		// The popup is 90 dp wide, converted to pixels for this screen, and as tall as its
		// content.
		popupMenu = new PopupMenu(this, ScreenUtils.dip2px(this, 90),
				LayoutParams.WRAP_CONTENT);
		popupMenu.addAction(new ActionItem(null,
				getString(R.string.attendance_confirm)));
		popupMenu.addAction(new ActionItem(null,
				getString(R.string.attendance_statistics)));
		popupMenu.addAction(new ActionItem(null,
				getString(R.string.my_attendance)));
		popupMenu.setItemOnClickListener(this);

		adapter = new AttendanceManageAdapter(this);
		lvAttendance.setAdapter(adapter);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_more:
			popupMenu.show(v);
			break;
		}
	}

	
	/**
	 * Builds an explicit intent from the tapped position alone; item itself is not used.
	 */
	public void onItemClick(ActionItem item, int position) {
		Intent intent = new Intent();
		switch (position) {
		case ATTENDANCE_CONFIRM:
			intent.setClass(this, AttendanceConfirmActivity.class);
			break;
		case ATTENDANCE_STATISTICS:
			intent.setClass(this, AttendanceStatisticsActivity.class);
			break;
		case MY_ATTENDANCE:
			intent.setClass(this, BabyPickActivity.class);
			break;
		}
		startActivity(intent);
	}

	
	public void onRequestComplete(int code, String json) {
		String msg = JSONUtils.getString(json, "msg", null);
		dismissProgressDialog();
		switch (code) {
		case 3067:
			// An empty or missing msg, or "error", means the load failed.
			if (TextUtils.isEmpty(msg) || msg.equals("error")) {
				ToastUtil.showShort(this, R.string.load_attendance_manage_data_failed);
			} else {
				// A msg of exactly "0" is reported as not being in the attendance table instead of
				// being parsed as data.
				if(msg.equals("0")){
					ToastUtil.showShort(this, R.string.not_in_attendance_table);
				}else{
					adapter.setData(AttendanceInfo.parseResult2AttendanceManageData(msg));
				}
			}
			break;
		default:
			break;
		}

	}
}
