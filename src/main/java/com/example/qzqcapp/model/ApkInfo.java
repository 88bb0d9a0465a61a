/*
 * Describes an app package offered as an update: its version name and code, size, download link,
 * log text, package kind and a forced-upgrade flag. An instance is either built with the
 * six-argument constructor or created empty and filled by parseJson from a server reply. Because
 * it is Serializable, it can be handed between components as one object.
 */
package com.example.qzqcapp.model;

import com.example.qzqcapp.util.JSONUtils;

import java.io.Serializable;

public class ApkInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String downloadUrl;
	private String apkVersion;
	private long apkSize;
	private String apkLog;
	private String apkName;
	private int apkCode;
	/**
	 * Holds a PackageType ordinal: 0 for COMPLETE and 1 for DIFFER.
	 */
	private int packageType;
	private boolean isForceUpgrade;

	public enum PackageType {
		COMPLETE, DIFFER
	}

	public ApkInfo() {
		super();
	}

	public ApkInfo(String downloadUrl, String apkVersion, long apkSize,
			int apkCode, String apkName, String apkLog) {
		super();
		this.downloadUrl = downloadUrl;
		this.apkVersion = apkVersion;
		this.apkSize = apkSize;
		this.apkCode = apkCode;
		this.apkName = apkName;
		this.apkLog = apkLog;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getApkVersion() {
		return apkVersion;
	}

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public long getApkSize() {
		return apkSize;
	}

	public void setApkSize(long apkSize) {
		this.apkSize = apkSize;
	}

	public String getApkLog() {
		return apkLog;
	}

	public void setApkLog(String apkLog) {
		this.apkLog = apkLog;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public int getApkCode() {
		return apkCode;
	}

	public void setApkCode(int apkCode) {
		this.apkCode = apkCode;
	}

	public int getPackageType() {
		return packageType;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

	public boolean isForceUpgrade() {
		return isForceUpgrade;
	}

	public void setForceUpgrade(boolean isForceUpgrade) {
		this.isForceUpgrade = isForceUpgrade;
	}

	/**
	 * Fills this instance from a reply whose fields sit in a "msg" member, then returns it so the
	 * call can be chained. Any missing key falls back to an empty string or zero.
	 */
	public ApkInfo parseJson(String result) {

		// Strips every square bracket, so a reply wrapped in an array is read as its single
		// object.
		result = result.replace("[", "").replace("]", "");

		String msg = JSONUtils.getString(result, "msg", "");
		this.apkVersion = JSONUtils.getString(msg, "apkVersion", "");
		this.apkCode = JSONUtils.getInt(msg, "apkCode", 0);
		this.apkSize = JSONUtils.getLong(msg, "apkSize", 0);
		this.apkName = JSONUtils.getString(msg, "apkName", "");
		this.downloadUrl = JSONUtils.getString(msg, "downloadUrl", "");
		this.apkLog = JSONUtils.getString(msg, "apkLog", "");
		// A missing key gives COMPLETE's ordinal, 0, so the package is treated as complete.
		this.packageType = JSONUtils.getInt(msg, "packagetype",
				PackageType.COMPLETE.ordinal());
		// Only the value "1" sets the flag; a missing key falls back to "0", which gives false.
		this.isForceUpgrade = JSONUtils.getString(msg, "isforceup", "0")
				.equalsIgnoreCase("1");
		return this;
	}
}
