/*
 * Pairs a date string with the Group of albums for that date, set and read as a whole. Unlike
 * AlbumInfoBean it is not Parcelable.
 */
package com.jalmelio.application.standard.bean;

/**
 * 月排行中的一天：日期和当天的专辑。
 */
public class AlbumMonthPageBean implements BeanInterface {
	private String date;
	private Group<AlbumInfoBean> albumInfoBean;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public Group<AlbumInfoBean> getAlbumInfoBean() {
		return albumInfoBean;
	}
	public void setAlbumInfoBean(Group<AlbumInfoBean> albumInfoBean) {
		this.albumInfoBean = albumInfoBean;
	}
}
