/*
 * Loads the attendance confirmation data once, at creation, and shows it in a list. onCreate
 * builds the views and adapter before it starts the request, so onRequestComplete can hand the
 * parsed result straight to the adapter. A progress dialog covers the wait and is closed whatever
 * the reply, and both the confirm button and the back icon close the screen.
 */
package com.example.qzqcapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.AttendanceConfirmAdapter;
import com.example.qzqcapp.model.AttendanceInfo;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ToastUtil;

public class AttendanceConfirmActivity extends BaseActivity implements HttpUtil.IRequestCallBack {

	private TextView tvTitle;
	private TextView tvConfirm;
	private ListView lvAttendance;
	
	private AttendanceConfirmAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_confirm);
		initView();
		showProgressDialog();
		SchoolService.getAttendanceConfirmData(this, this);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvConfirm = (TextView) findViewById(R.id.tv_edit);
		lvAttendance = (ListView) findViewById(R.id.lv_attendance);
		
		tvTitle.setText(R.string.attendance_confirm);
		tvConfirm.setText(R.string.confirm);
		tvConfirm.setVisibility(View.VISIBLE);
		
		adapter = new AttendanceConfirmAdapter(this);
		lvAttendance.setAdapter(adapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:
			finish();
			break;
		}
	}

	
	public void onRequestComplete(int code, String json) {
		String msg = JSONUtils.getString(json, "msg", null);
		dismissProgressDialog();
		switch (code) {
		case 3065:
			// An empty or missing msg, or the literal "error", is treated as a failed load and
			// leaves the list unchanged.
			if (TextUtils.isEmpty(msg) || msg.equals("error")) {
				ToastUtil.showShort(this, R.string.load_attendance_confirm_data_failed);
			} else {
				adapter.setData(AttendanceInfo.parseResult2AttendanceConfirmData(msg));
			}
			break;
		// A reply with any other code only closes the progress dialog.
		default:
			break;
		}
	}
}
