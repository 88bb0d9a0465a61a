/*
 * An input field whose text comes from a date-and-time dialog rather than typing. The first touch
 * release builds one dialog that later touches reuse. Its confirm button checks the choice with
 * isSelectedTimeValid and writes a formatted date-time string into the field, or shows a toast if
 * the time is already past. setDatePickerEnabled turns the dialog off and clears the text.
 */
package com.example.qzqcapp.customview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.example.qzqcapp.R;
import com.example.qzqcapp.util.TimestampTool;
import com.example.qzqcapp.util.ToastUtil;

import java.util.Calendar;

public class EditTextWithDateAndTime extends EditText {
	private Context mContext;
	private Dialog mDialog;
	private Drawable dateIcon;
	private boolean datePickerEnabled = true;

	public EditTextWithDateAndTime(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public EditTextWithDateAndTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public EditTextWithDateAndTime(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	private void init() {
		dateIcon = mContext.getResources().getDrawable(R.drawable.date);
		// The icon sits at the right end; bounds starting at -11 make it 41 by 30 pixels and pull
		// it left.
		dateIcon.setBounds(-11, 0, 30, 30);
		setCompoundDrawables(null, null, dateIcon, null);
		// The field starts disabled, so it is not typed into; touches still reach onTouchEvent,
		// and its text comes from the dialog or setDatePickerEnabled.
		setEnabled(false);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// A release anywhere on the field opens the dialog, not only on the icon.
		if (datePickerEnabled && dateIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
			if (mDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				View view = View.inflate(mContext, R.layout.date_time_dialog,
						null);
				final DatePicker datePicker = (DatePicker) view
						.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) view
						.findViewById(R.id.time_picker);
				builder.setView(view);

				// The pickers get the current time only when the dialog is first built; a reused
				// dialog keeps whatever was last picked.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH), null);
				// Days before today cannot be picked, so isSelectedTimeValid only has to reject
				// earlier times on today.
				datePicker.setMinDate(System.currentTimeMillis() - 1000);
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

				builder.setTitle("选取时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (isSelectedTimeValid(datePicker, timePicker)) {
									// The month is passed on as DatePicker gives it, counting from
									// zero.
									String dateTime = TimestampTool.parseDateTime(datePicker.getYear(),datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
									setText(dateTime);
									dialog.cancel();
								} else {
									ToastUtil
											.showShort(
													mContext,
													R.string.begin_time_should_after_current_time);
								}
							}
						});
				mDialog = builder.create();

			}
			if (!mDialog.isShowing())
				mDialog.show();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Returns false only when the pick is on the current day at an earlier hour, or at the same
	 * hour with an earlier minute. With the clock at 14:30, both 14:29 and 13:50 fail while 14:30
	 * passes. A pick in another year or month passes without a time check, so past dates depend on
	 * setMinDate.
	 */
	protected boolean isSelectedTimeValid(DatePicker datePicker,
			TimePicker timePicker) {
		boolean isValid = true;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int currentYear = c.get(Calendar.YEAR);
		int yearSelected = datePicker.getYear();
		if (currentYear == yearSelected) {
			int currentMonth = c.get(Calendar.MONTH);
			int monthSelected = datePicker.getMonth();
			if (currentMonth == monthSelected) {
				int currentDay = c.get(Calendar.DAY_OF_MONTH);
				int daySelected = datePicker.getDayOfMonth();
				if (currentDay == daySelected) {
					int currentHour = c.get(Calendar.HOUR_OF_DAY);
					int hourSelected = timePicker.getCurrentHour();
					if (hourSelected < currentHour)
						isValid = false;
					
					else if(hourSelected == currentHour){
						int currentMinute = c.get(Calendar.MINUTE);
						int minuteSelected = timePicker.getCurrentMinute();
						if(minuteSelected < currentMinute)
							isValid = false;
					}
				}
			}
		}
		return isValid;
	}

	public boolean isDatePickerEnabled() {
		return datePickerEnabled;
	}

	public void setDatePickerEnabled(boolean datePickerEnabled) {
		this.datePickerEnabled = datePickerEnabled;
		// Disabling also clears any chosen time, so the field shows no stale value.
		if (!datePickerEnabled)
			setText("");
	}
}
