/*
 * A Parcelable category record: an int id followed by three strings. createFromParcel reads
 * exactly what writeToParcel writes, in the same order, so changing one means changing the other
 * at the same position. labels stays one string; splitting it is left to callers.
 */
package com.jalmelio.application.standard.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分类：id，名字，图片（或频道）地址，热门标签（以"、"分隔）。
 */
public class CateInfo implements BeanInterface, Parcelable {
	public static final Parcelable.Creator<CateInfo> CREATOR = new Parcelable.Creator<CateInfo>() {
		@Override
		public CateInfo createFromParcel(Parcel in) {
			CateInfo cateInfo = new CateInfo();
			// The id is read as an int first, because writeToParcel writes it with writeInt before
			// the strings.
			cateInfo.id = in.readInt();
			cateInfo.name = in.readString();
			cateInfo.url = in.readString();
			cateInfo.labels = in.readString();
			return cateInfo;
		}

		@Override
		public CateInfo[] newArray(int size) {
			return new CateInfo[size];
		}
	};
	private int id;
	private String name;
	private String url;
	private String labels;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLabels() {
		return labels;
	}
	public void setLabels(String labels) {
		this.labels = labels;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with createFromParcel: the int, then name, url and labels.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(labels);
	}
}
