/*
 * Wraps a single group of album entries. writeToParcel writes nothing, so the album list is not
 * carried when this bean is parceled.
 */
package com.jalmelio.application.standard.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumWidgetPageBean implements BeanInterface, Parcelable{

	public Group<AlbumInfoBean> albumInfoBean = null;
	
	
	public Group<AlbumInfoBean> getAlbumInfoBean() {
		return albumInfoBean;
	}

	public void setAlbumInfoBean(Group<AlbumInfoBean> albumInfoBean) {
		this.albumInfoBean = albumInfoBean;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {	
	}

}
