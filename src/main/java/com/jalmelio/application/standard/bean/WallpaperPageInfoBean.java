/*
 * Holds one page of wallpaper results together with descriptive data for the tag, album or author
 * the page belongs to, and can be passed between Android components. Only the wallpaper list and
 * the paging fields (prePageUrl, nextPageUrl, type_tag, count, curr_pageid) travel through the
 * parcel. The list is written as a typed list whose elements are encoded by
 * WallpaperInfoBean.writeToParcel and decoded through its CREATOR. name, label, editor,
 * albumInfoBean and authorBean are dropped by both parceling and clone.
 */
package com.jalmelio.application.standard.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpaperPageInfoBean implements BeanInterface,Parcelable{
	/**标签的名字*/
	public String name ;
	/**标签的描述*/
	public String label;
	/**用于壁纸的责任编辑*/
	public String editor;
	/**用于详细信息中*/
	public AlbumInfoBean albumInfoBean;
	/**作者的信息*/
	public AuthorInfoBean authorBean;
	public Group<WallpaperInfoBean> wallpaperInfoBeans = null;
	
	public String prePageUrl=null;
	public String nextPageUrl=null;
	public String type_tag;
	public int count;
	public int curr_pageid;
	public static final Parcelable.Creator<WallpaperPageInfoBean> CREATOR = new Parcelable.Creator<WallpaperPageInfoBean>() {
        @Override
        public WallpaperPageInfoBean createFromParcel(Parcel in) {
            return new WallpaperPageInfoBean(in);
        }

        @Override
        public WallpaperPageInfoBean[] newArray(int size) {
            return new WallpaperPageInfoBean[size];
        }
    };
    public WallpaperPageInfoBean(){}
    public WallpaperPageInfoBean(Parcel in){
    	// Creates the list first because readTypedList fills a supplied list instead of returning
    	// one, which means Group must be a List implementation for this call to compile. The read
    	// order mirrors writeToParcel field by field.
    	wallpaperInfoBeans = new Group<WallpaperInfoBean>();
    	in.readTypedList(wallpaperInfoBeans, WallpaperInfoBean.CREATOR);
		prePageUrl = in.readString();
		nextPageUrl = in.readString();
		type_tag = in.readString();
		count = in.readInt();
		curr_pageid = in.readInt();
	}
    /** 设置壁纸标签的名字*/
	public void setName(String name) {
		this.name = name;
	}
	/** 设置壁纸标签的标签*/
	public void setLabel(String label) {
		this.label = label;
	}
	/** 获取壁纸标签的名字*/
	public String getName() {
		return name;
	}
	/** 获取壁纸标签的标签*/
	public String getLabel() {
		return label;
	}
	/** 责任编辑*/
	public void setEditor(String editor) {
		this.editor = editor;
	}
	/** 获取 编辑*/
	public String getEditor() {
		return editor;
	}
	/**获取壁纸的列表*/
	public Group<WallpaperInfoBean> getWallpaperInfoBeans() {
		return wallpaperInfoBeans;
	}
	/**设置壁纸的列表*/
	public void setWallpaperInfoBeans(Group<WallpaperInfoBean> wallpaperInfoBeans) {
		this.wallpaperInfoBeans = wallpaperInfoBeans;
	}
	/** 获取上一页的url*/
	public String getPrePageUrl() {
		return prePageUrl;
	}
	/**设置上一页的url*/
	public void setPrePageUrl(String prePageUrl) {
		this.prePageUrl = prePageUrl;
	}
	/** 获取下一页的url*/
	public String getNextPageUrl() {
		return nextPageUrl;
	}
	/**设置下一页的url*/
	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}
	/** 获取标签的类别*/
	public String getType_tag() {
		return type_tag;
	}
	/**设置标签的类别*/
	public void setType_tag(String type_tag) {
		this.type_tag = type_tag;
	}
	/** 获取总共有多少条*/
	public int getCount() {
		return count;
	}
	/**设置总共有多少条*/
	public void setCount(int count) {
		this.count = count;
	}
	/** 获取当前是第几页*/
	public int getCurr_pageid() {
		return curr_pageid;
	}
	/**设置当前是第几页*/
	public void setCurr_pageid(int curr_pageid) {
		this.curr_pageid = curr_pageid;
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		WallpaperPageInfoBean wallpaperPageBean = new WallpaperPageInfoBean();
		// Only the reference is assigned, so the original and the clone share one list object.
		// Adding or removing wallpapers through either one is visible in both.
		wallpaperPageBean.wallpaperInfoBeans = wallpaperInfoBeans;
		wallpaperPageBean.prePageUrl = prePageUrl;
		wallpaperPageBean.nextPageUrl = nextPageUrl;
		wallpaperPageBean.type_tag = type_tag;
		wallpaperPageBean.count = count;
		wallpaperPageBean.curr_pageid = curr_pageid;
		return wallpaperPageBean;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each element is written with WallpaperInfoBean.writeToParcel, so collect_time and
		// commentPageInfoBean are not kept for any wallpaper on the page after a parcel round
		// trip.
		dest.writeTypedList(wallpaperInfoBeans);
		dest.writeString(prePageUrl);
		dest.writeString(nextPageUrl);
		dest.writeString(type_tag);
		dest.writeInt(count);
		dest.writeInt(curr_pageid);
	}

}
