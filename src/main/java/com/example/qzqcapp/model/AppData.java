/*
 * Holds a set of server domain strings and a print flag, read and written through plain getters
 * and setters. Every domain stays null until its setter runs, and the flag starts false.
 */
package com.example.qzqcapp.model;

public class AppData {
	/**
	 * 学校暂用网站域名
	 */
	private String urlschool = null;
	/**
	 * 用户数据服务器域名
	 */
	private String urluser = null;
	/**
	 * 国家中心服务器域名
	 */
	private String urlcenter = null;
	/**
	 * 视频服务器域名
	 */
	private String urlvideo = null;
	/**
	 * 资源服务器域名
	 */
	private String urlresource = null;
	private boolean isPrint;

	public String getUrlschool() {
		return urlschool;
	}

	public void setUrlschool(String urlschool) {
		this.urlschool = urlschool;
	}

	public String getUrluser() {
		return urluser;
	}

	public void setUrluser(String urluser) {
		this.urluser = urluser;
	}

	public String getUrlcenter() {
		return urlcenter;
	}

	public void setUrlcenter(String urlcenter) {
		this.urlcenter = urlcenter;
	}

	public String getUrlvideo() {
		return urlvideo;
	}

	public void setUrlvideo(String urlvideo) {
		this.urlvideo = urlvideo;
	}

	public String getUrlresource() {
		return urlresource;
	}

	public void setUrlresource(String urlresource) {
		this.urlresource = urlresource;
	}

	public boolean isPrint() {
		return isPrint;
	}

	public void setPrint(boolean isPrint) {
		this.isPrint = isPrint;
	}
}
