/*
 * Defines the attendance type codes, where 0 to 2 are sign-in methods and 3 to 5 are kinds of
 * leave, and maps codes to display strings from the app's string arrays. Leave reasons are looked
 * up relative to AFFAIR_LEAVE, while sign types index their array directly.
 */
package com.example.qzqcapp.model;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.R;

public class AttendanceType {

	public static final int CARD_SIGN = 0;

	public static final int QR_CODE_SIGN = 1;

	public static final int PHONE_SIGN = 2;

	public static final int AFFAIR_LEAVE = 3;

	public static final int SICK_LEAVE = 4;

	public static final int OTHER_LEAVE = 5;

	/**
	 * Offsets by AFFAIR_LEAVE, so 3, 4 and 5 map to entries 0, 1 and 2; a sign-in code such as 1
	 * gives index -2 and throws.
	 */
	public static String getLeaveReason(int type) {
		return QzqceduApplication.getInstance().getResources()
				.getStringArray(R.array.leave_types)[type - AFFAIR_LEAVE];
	}

	/**
	 * Any code that is not a leave code counts as present, including unknown values such as 7.
	 */
	public static boolean isPresent(int type) {
		switch (type) {
		case AFFAIR_LEAVE:
		case SICK_LEAVE:
		case OTHER_LEAVE:
			return false;
		default:
			return true;
		}
	}

	public static String getSignType(int type) {
		String[] signTypes = QzqceduApplication.getInstance().getResources()
				.getStringArray(R.array.sign_types);
		// Codes outside the array's range, such as a leave code when the array is shorter, return
		// "" rather than throwing.
		return (type >= 0 && type <= signTypes.length - 1) ? signTypes[type] : "";
	}
}
