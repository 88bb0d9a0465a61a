/*
 * Lets the user file a leave request by choosing a leave type and a date in two dialogs, typing a
 * reason, and sending all three through SchoolService. The dialogs fill mLeaveType and mLeaveTime,
 * the save button checks both before sending, and onRequestComplete reports the server's msg field
 * in a toast and closes the screen.
 */
package com.example.qzqcapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.customview.FilterEmojiEditText;
import com.example.qzqcapp.model.AttendanceType;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ToastUtil;

import java.util.Calendar;

public class AskForLeaveActivity extends BaseActivity implements
		HttpUtil.IRequestCallBack {

	private TextView tvTitle;
	private TextView tvDate;
	private TextView tvType;
	private FilterEmojiEditText etLeaveReason;
	
	/**
	 * Zero means no type chosen yet; the type dialog sets it to the list index plus
	 * AttendanceType.AFFAIR_LEAVE.
	 */
	private int mLeaveType;
	/**
	 * Null until a date is confirmed, then holds the date with a fixed midnight time, such as
	 * "...-03-05 00:00:00".
	 */
	private String mLeaveTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_for_leave);
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvType = (TextView) findViewById(R.id.tv_type);
		etLeaveReason = (FilterEmojiEditText) findViewById(R.id.et_leave_reason);
		
		tvTitle.setText(R.string.baby_pick_ask_for_leave);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_choose_date_tip:
			showChooseDateDialog();
			break;
		case R.id.tv_choose_type_tip:
			showChooseTypeDialog();
			break;
		case R.id.btn_save:
			// The type is checked before the date, so only one toast shows when both are missing.
			if(mLeaveType == 0){
				ToastUtil.showShort(this, R.string.choose_leave_type);
				return;
			}
			if(TextUtils.isEmpty(mLeaveTime)){
				ToastUtil.showShort(this, R.string.choose_leave_date);
				return;
			}
			String reason = etLeaveReason.getText().toString().trim();
			// The progress dialog stays up until onRequestComplete dismisses it.
			showProgressDialog();
			SchoolService.askForLeave(this, mLeaveType, mLeaveTime, reason, this);
			break;
		}
	}

	private void showChooseDateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_choose_date, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);
		// 设置当前时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH), null);
		
		builder.setTitle(R.string.dialog_title_choose_time);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						int year = datePicker.getYear();
						int month = datePicker.getMonth();
						int day = datePicker.getDayOfMonth();
						StringBuilder sb = new StringBuilder();
						// DatePicker months start at zero, so picker month 2 and day 5 format as
						// "-03-05".
						sb.append(String.format("%d-%02d-%02d", year, month + 1, day));
						tvDate.setText(sb.toString());
						mLeaveTime = sb.toString().trim() + " 00:00:00";
						dialog.cancel();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showChooseTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_choose_leave_type);
		final String[] types = getResources().getStringArray(R.array.leave_types);
		builder.setItems(types, new DialogInterface.OnClickListener() {

			
			public void onClick(DialogInterface dialog, int which) {
				tvType.setText(types[which]);
				// Index 0 maps to AFFAIR_LEAVE and each later item to the next code, so index 2
				// gives AFFAIR_LEAVE + 2.
				mLeaveType = which + AttendanceType.AFFAIR_LEAVE;
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	
	public void onRequestComplete(int code, String json) {
		// msg is null when the key is absent, which falls into the failure branch below.
		String msg = JSONUtils.getString(json, "msg", null);
		dismissProgressDialog();
		switch (code) {
		case 3064:
			// Only "success" counts as success; "0" and "1" get their own messages and any other
			// value gets the generic failure toast.
			if (TextUtils.isEmpty(msg)|| !msg.equals("success")) {
				if("0".equals(msg)){
					ToastUtil.showShort(this, R.string.not_in_attendance_table);
				}else if("1".equals(msg)){
					ToastUtil.showShort(this, R.string.already_ask_for_leave);
				}else{
					ToastUtil.showShort(this, R.string.ask_for_leave_failed);
				}
			}else{
				ToastUtil.showShort(this, R.string.ask_for_leave_success);
			}
			// The screen closes after any response to this request, success or failure; other
			// codes are ignored, but the progress dialog is already dismissed for them.
			finish();
			break;
		default:
			break;
		}
	}
}
