/*
 * Models one attendance record and turns server JSON arrays into lists of these records. A record
 * has a start and an end check, each with a type and a time, plus a present flag and a leave
 * reason, both derived from the start type. The three static parsers serve different replies:
 * personal records by date and weekday, a management list keyed by student name, and a
 * confirmation list with a single type and time. Each parser returns whatever it built before a
 * JSONException, so a bad reply gives an empty or partial list.
 */
package com.example.qzqcapp.model;

import com.example.qzqcapp.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceInfo {
	private String name;
	private String monthday;
	private String weekday;
	private int startType;
	private String startTime;
	private int endType;
	private String endTime;
	private boolean present;
	private String leaveReason;

	public AttendanceInfo(String monthday, String weekday, int startType,
			String startTime, int endType, String endTime) {
		super();
		this.monthday = monthday;
		this.weekday = weekday;
		this.startType = startType;
		this.startTime = startTime;
		this.endType = endType;
		this.endTime = endTime;
		setPresent(startType);
	}

	public AttendanceInfo(String name, int startType, String startTime,
			int endType, String endTime) {
		super();
		this.name = name;
		this.startType = startType;
		this.startTime = startTime;
		this.endType = endType;
		this.endTime = endTime;
		setPresent(startType);
	}

	public AttendanceInfo(String name, int startType, String startTime) {
		super();
		this.name = name;
		this.startType = startType;
		this.startTime = startTime;
		setPresent(startType);
	}

	/**
	 * Derives present from the start type through AttendanceType. The leave reason is looked up
	 * only when the record is absent, so it stays null for a present record.
	 */
	private void setPresent(int startType) {
		this.present = AttendanceType.isPresent(startType);
		if (!present) {
			this.leaveReason = AttendanceType.getLeaveReason(startType);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMonthday() {
		return monthday;
	}

	public void setMonthday(String monthday) {
		this.monthday = monthday;
	}

	public String getWeekday() {
		return weekday;
	}

	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}

	public int getStartType() {
		return startType;
	}

	public void setStartType(int startType) {
		this.startType = startType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getEndType() {
		return endType;
	}

	public void setEndType(int endType) {
		this.endType = endType;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isPresent() {
		return present;
	}

	/**
	 * Sets the flag directly and leaves leaveReason as it is. setStartType likewise recomputes
	 * neither field.
	 */
	public void setPresent(boolean present) {
		this.present = present;
	}

	public String getLeaveReason() {
		return leaveReason;
	}

	public void setLeaveReason(String leaveReason) {
		this.leaveReason = leaveReason;
	}

	// 解析个人考勤数据
	public static List<AttendanceInfo> parseResult2MyAttendanceData(
			String results) {
		List<AttendanceInfo> attendances = new ArrayList<AttendanceInfo>();

		try {
			// A reply that is not a JSON array throws here, so the method returns an empty list.
			JSONArray array = new JSONArray(results);

			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				// Missing type keys default to -1 and missing text keys to "", so an incomplete
				// object does not stop the loop.
				attendances.add(new AttendanceInfo(
						JSONUtils.getString(obj, "date", ""), JSONUtils
								.getString(obj, "weekday", ""), JSONUtils
								.getInt(obj, "starttype", -1), JSONUtils
								.getString(obj, "starttime", ""), JSONUtils
								.getInt(obj, "endtype", -1), JSONUtils
								.getString(obj, "endtime", "")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attendances;
	}

	// 解析考勤管理数据
	public static List<AttendanceInfo> parseResult2AttendanceManageData(
			String result) {
		List<AttendanceInfo> attendances = new ArrayList<AttendanceInfo>();
		try {
			JSONArray array = new JSONArray(result);

			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				// The name is read with obj.getString, which is strict. An object lacking
				// "studnetname" throws and ends the loop, leaving only the records before it.
				attendances.add(new AttendanceInfo(obj.getString("studnetname"),
						JSONUtils.getInt(obj, "starttype", -1), JSONUtils
								.getString(obj, "starttime", ""), JSONUtils
								.getInt(obj, "endtype", -1), JSONUtils
								.getString(obj, "endtime", "")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attendances;
	}

	// 解析考勤确认数据
	public static List<AttendanceInfo> parseResult2AttendanceConfirmData(
			String result) {
		List<AttendanceInfo> attendances = new ArrayList<AttendanceInfo>();
		try {
			JSONArray array = new JSONArray(result);

			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				// All three keys are required, so the first object missing one ends parsing with
				// the records gathered so far. Only the start fields are set, which leaves endType
				// at 0 and endTime null.
				attendances.add(new AttendanceInfo(obj.getString("openidname"),
						obj.getInt("type"), obj.getString("createtime")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return attendances;
	}
}
