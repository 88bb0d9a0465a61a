/*
 * Carries a camera's intranet URL, extranet URL, title and thumbnail string so it can travel in an
 * Android Parcel. writeToParcel writes the four strings in a fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR is the hook Android uses to rebuild
 * single instances and arrays.
 */
package com.example.qzqcapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Camera implements Parcelable {
	private String intranetUrl;
	private String extranetUrl;
	private String title;
	private String thumbBmp;

	public Camera() {
		super();
	}
	
	protected Camera(Parcel in) {
		intranetUrl = in.readString();
		extranetUrl = in.readString();
		title = in.readString();
		thumbBmp = in.readString();
	}

	public static final Creator<Camera> CREATOR = new Creator<Camera>() {
		@Override
		public Camera createFromParcel(Parcel in) {
			return new Camera(in);
		}

		@Override
		public Camera[] newArray(int size) {
			return new Camera[size];
		}
	};

	public String getIntranetUrl() {
		return intranetUrl;
	}

	public void setIntranetUrl(String intranetUrl) {
		this.intranetUrl = intranetUrl;
	}

	public String getExtranetUrl() {
		return extranetUrl;
	}

	public void setExtranetUrl(String extranetUrl) {
		this.extranetUrl = extranetUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbBmp() {
		return thumbBmp;
	}

	public void setThumbBmp(String thumbBmp) {
		this.thumbBmp = thumbBmp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor. Reordering only one side swaps fields on
		// the receiving end.
		dest.writeString(intranetUrl);
		dest.writeString(extranetUrl);
		dest.writeString(title);
		dest.writeString(thumbBmp);
	}

}
