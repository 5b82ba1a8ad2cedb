/*
 * Holds one page of album listing data: album entries, three CateInfo groups, authors, month
 * pages, neighbouring page URLs, a type tag, a count and a current page id. It can be passed
 * between Android components as a Parcelable. The parcel format covers four lists and five scalar
 * fields. authorInfoBeans and albumMothPageeBean are not in it, so both come back null after a
 * parcel round trip. clone copies references, so the copy shares the original's Group lists.
 */
package com.jalmelio.application.standard.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumPageInfoBean implements BeanInterface, Parcelable{

	/**
	 * All Group fields start null on the no-arg path; the Parcel constructor instead gives the
	 * four parceled lists non-null Groups.
	 */
	public Group<AlbumInfoBean> albumInfoBean = null;
	public Group<CateInfo> contentCateInfoBean = null;
	public Group<CateInfo> fashionCateInfoBean = null;
	public Group<CateInfo> moodCateInfoBean = null;
	public Group<AuthorInfoBean> authorInfoBeans = null;
	/**
	 * Reached through getAlbumMonthPageBean and setAlbumMonthPageBean despite the different
	 * spelling; it is neither parceled nor cloned.
	 */
	public Group<AlbumMonthPageBean> albumMothPageeBean = null;
	public String prePageUrl = null;
	public String nextPageUrl = null;
	public String type_tag;
	public int count;
	public int curr_pageid;
	
	
	public AlbumPageInfoBean() {
		super();
	}
	
	/**
	 * Reads each list and string at the same position writeToParcel wrote it. Each list is created
	 * empty first because readTypedList fills a list passed in rather than returning a new one.
	 * Reordering either side misaligns every later read.
	 */
	public AlbumPageInfoBean(Parcel in){
		albumInfoBean = new Group<AlbumInfoBean>();
		in.readTypedList(albumInfoBean, AlbumInfoBean.CREATOR);
		contentCateInfoBean = new Group<CateInfo>();
		in.readTypedList(contentCateInfoBean, CateInfo.CREATOR);
		fashionCateInfoBean = new Group<CateInfo>();
		in.readTypedList(fashionCateInfoBean, CateInfo.CREATOR);
		moodCateInfoBean = new Group<CateInfo>();
		in.readTypedList(moodCateInfoBean, CateInfo.CREATOR);
		prePageUrl = in.readString();
		nextPageUrl = in.readString();
		type_tag = in.readString();
		count = in.readInt();
		curr_pageid = in.readInt();
	}
	
	
	
	public Group<AlbumMonthPageBean> getAlbumMonthPageBean() {
		return albumMothPageeBean;
	}

	public void setAlbumMonthPageBean(Group<AlbumMonthPageBean> albumMonthPageBean) {
		this.albumMothPageeBean = albumMonthPageBean;
	}

	public Group<AlbumInfoBean> getAlbumInfoBean() {
		return albumInfoBean;
	}

	public void setAlbumInfoBean(Group<AlbumInfoBean> albumInfoBean) {
		this.albumInfoBean = albumInfoBean;
	}

	public Group<CateInfo> getContentCateInfoBean() {
		return contentCateInfoBean;
	}

	public void setContentCateInfoBean(Group<CateInfo> contentCateInfoBean) {
		this.contentCateInfoBean = contentCateInfoBean;
	}

	public Group<CateInfo> getFashionCateInfoBean() {
		return fashionCateInfoBean;
	}

	public void setFashionCateInfoBean(Group<CateInfo> fashionCateInfoBean) {
		this.fashionCateInfoBean = fashionCateInfoBean;
	}

	public Group<CateInfo> getMoodCateInfoBean() {
		return moodCateInfoBean;
	}

	public void setMoodCateInfoBean(Group<CateInfo> moodCateInfoBean) {
		this.moodCateInfoBean = moodCateInfoBean;
	}
	
	

	public String getPrePageUrl() {
		return prePageUrl;
	}

	public void setPrePageUrl(String prePageUrl) {
		this.prePageUrl = prePageUrl;
	}

	public String getNextPageUrl() {
		return nextPageUrl;
	}

	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}
	
	

	public String getType_tag() {
		return type_tag;
	}

	public void setType_tag(String type_tag) {
		this.type_tag = type_tag;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCurr_pageid() {
		return curr_pageid;
	}

	public void setCurr_pageid(int curr_pageid) {
		this.curr_pageid = curr_pageid;
	}
	
	

	public Group<AuthorInfoBean> getAuthorInfoBeans() {
		return authorInfoBeans;
	}

	public void setAuthorInfoBeans(Group<AuthorInfoBean> authorInfoBeans) {
		this.authorInfoBeans = authorInfoBeans;
	}

	/**
	 * Rebuilds instances from a Parcel by delegating to the Parcel constructor; the framework
	 * looks up this static field by name.
	 */
	public static final Parcelable.Creator<AlbumPageInfoBean> CREATOR = new Creator<AlbumPageInfoBean>() {

		@Override
		public AlbumPageInfoBean createFromParcel(Parcel in) {
			return new AlbumPageInfoBean(in);
		}

		@Override
		public AlbumPageInfoBean[] newArray(int size) {
			return new AlbumPageInfoBean[size];
		}
	};

	/**
	 * Makes a shallow copy through the no-arg constructor. Adding to or removing from a Group in
	 * either bean shows in both. albumMothPageeBean is not copied and stays null in the copy. No
	 * CloneNotSupportedException is ever thrown here.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		AlbumPageInfoBean albumPageBean = new AlbumPageInfoBean();
		albumPageBean.albumInfoBean = this.albumInfoBean;
		albumPageBean.contentCateInfoBean = this.contentCateInfoBean;
		albumPageBean.fashionCateInfoBean = this.fashionCateInfoBean;
		albumPageBean.moodCateInfoBean = this.moodCateInfoBean;
		albumPageBean.authorInfoBeans = this.authorInfoBeans;
		albumPageBean.prePageUrl = this.prePageUrl;
		albumPageBean.nextPageUrl = this.nextPageUrl;
		albumPageBean.type_tag = this.type_tag;
		albumPageBean.count = this.count;
		albumPageBean.curr_pageid = this.curr_pageid;
		return albumPageBean;
	}
	
	@Override
	public int describeContents() {
		// 0 because nothing here writes file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(albumInfoBean);
		dest.writeTypedList(contentCateInfoBean);
		dest.writeTypedList(fashionCateInfoBean);
		dest.writeTypedList(moodCateInfoBean);
		dest.writeString(prePageUrl);
		dest.writeString(nextPageUrl);
		dest.writeString(type_tag);
		dest.writeInt(count);
		dest.writeInt(curr_pageid);
	}
	
}
