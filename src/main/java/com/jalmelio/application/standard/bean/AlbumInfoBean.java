/*
 * A Parcelable album record, built by setters and read by getters. createFromParcel reads the
 * eight strings and then the long in the exact order writeToParcel writes them. A field added to
 * one method must be added at the same position in the other, or every later value shifts into the
 * wrong field.
 */
package com.jalmelio.application.standard.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专辑。total 和 downNum 是显示用的文字；create_time 是秒。
 */
public class AlbumInfoBean implements BeanInterface, Parcelable {
	/**
	 * Fields are assigned directly on a new bean instead of through setters. The read order below
	 * mirrors writeToParcel.
	 */
	public static final Parcelable.Creator<AlbumInfoBean> CREATOR = new Parcelable.Creator<AlbumInfoBean>() {
		@Override
		public AlbumInfoBean createFromParcel(Parcel in) {
			AlbumInfoBean bean = new AlbumInfoBean();
			bean.album_id = in.readString();
			bean.title = in.readString();
			bean.desc = in.readString();
			bean.userName = in.readString();
			bean.total = in.readString();
			bean.thumb = in.readString();
			bean.downNum = in.readString();
			bean.date = in.readString();
			// The one long comes last because writeToParcel writes create_time last.
			bean.create_time = in.readLong();
			return bean;
		}

		@Override
		public AlbumInfoBean[] newArray(int size) {
			return new AlbumInfoBean[size];
		}
	};
	private String album_id;
	private String title;
	private String desc;
	private String userName;
	/** 专辑里的壁纸数 */
	private String total;
	private String thumb;
	private String downNum;
	private String date;
	private long create_time;

	public String getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getDownNum() {
		return downNum;
	}
	public void setDownNum(String downNum) {
		this.downNum = downNum;
	}
	/**
	 * date has a setter but no getter, yet it still goes through the parcel.
	 */
	public void setDate(String date) {
		this.date = date;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	@Override
	public int describeContents() {
		// 0 because the parcel carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel, field for field.
		dest.writeString(album_id);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(userName);
		dest.writeString(total);
		dest.writeString(thumb);
		dest.writeString(downNum);
		dest.writeString(date);
		dest.writeLong(create_time);
	}
}
