/*
 * Describes one wallpaper and can be passed between Android components as a Parcelable. The fields
 * cover title, ids, tags, style data, counts, download details and local file details.
 * writeToParcel and the Parcel constructor must read and write the same fields in the same order
 * with matching types: sixteen strings plus one long (create_time) and one int (is_local).
 * collect_time, commentPageInfoBean and whatever DownElementBean holds are not in the parcel, so
 * they come back at their defaults after a round trip. clone copies the same eighteen fields as
 * the parcel by direct assignment.
 */
package com.jalmelio.application.standard.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpaperInfoBean extends DownElementBean implements Parcelable{
	/**
	 * Android uses this creator to rebuild instances on the receiving side. createFromParcel
	 * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<WallpaperInfoBean> CREATOR = new Parcelable.Creator<WallpaperInfoBean>() {
        @Override
        public WallpaperInfoBean createFromParcel(Parcel in) {
            return new WallpaperInfoBean(in);
        }

        @Override
        public WallpaperInfoBean[] newArray(int size) {
            return new WallpaperInfoBean[size];
        }
    };
	/** 壁纸资源的名字*/
	private String title;
	/** 壁纸资源的id*/
	private String resid;
	/** 壁纸的简介*/
	private String desc;
	/** 标签*/
	private String tag;
	/** 是否是动态壁纸*/
	private String is_dyn;
	/** 下载量*/
	private String downnum;
	/** 缩略图的url */
	private String thumb;
	/** 壁纸的下载地址*/
	private String url;
	/** 壁纸的发布者或者是作者*/
	private String username;
	/** 壁纸的类别*/
	private String cate;
	/**壁纸的风格*/
	private String style;
	/**壁纸的气氛*/
	private String mood;
	/** 壁纸的时间段*/
	private String preiod;
	/**微博id*/
	private String weiboid;
	/** 壁纸创建的时间*/
	private long create_time;
	/** 用户收藏这个图片的次数*/
	private String collect_num;
	/** 如果是用户个人添加的图片，这里记录路径*/
	private String file_path;
	/** 是本地添加还是在网络*/
	private int is_local;
	/**用于用户的收藏夹*/
	private long collect_time;
	/**
	 * Set only through its setter and excluded from both clone and the parcel, so copies and
	 * unparceled instances hold null here.
	 */
	private CommentPageInfoBean commentPageInfoBean;
	/** 是不是本地图片*/
	public int getIs_local() {
		return is_local;
	}
	/** 设置这个图片是否是本地添加的*/
	public void setIs_local(int is_local) {
		this.is_local = is_local;
	}
	/** 获取resid@see resid;*/
	public String getResid() {
		return resid;
	}
	/** 设置resid  @see resid*/
	public void setResid(String resid) {
		this.resid = resid;
	}
	/** 获取标题 title@see title*/
	public String getTitle() {
		return title;
	}
	/** 设置标题title@see title*/
	public void setTitle(String title) {
		this.title = title;
	}
	/** 获取标签tag@see tag*/
	public String getTag() {
		return tag;
	}
	/**设置标签tag@see tag*/
	public void setTag(String tag) {
		this.tag = tag;
	}
	/** 获取简介desc@see desc*/
	public String getDesc() {
		return desc;
	}
	/** 设置简介desc@see desc*/
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/** 是否是动态壁纸 @see is_dyn*/
	public String getIs_dyn() {
		return is_dyn;
	}
	/** 设置是否是动态壁纸 @see is_dyn*/
	public void setIs_dyn(String is_dyn) {
		this.is_dyn = is_dyn;
	}
	/** 下载量  @see downnum*/
	public String getDownnum() {
		return downnum;
	}
	/** 设置下载量 @see downnum*/
	public void setDownnum(String downnum) {
		this.downnum = downnum;
	}
	/** 壁纸缩略图 @see thumb*/
	public String getThumb() {
		return thumb;
	}
	/** 壁纸缩略图 @see thumb*/
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	/** 壁纸下载地址 @see url*/
	public String getUrl() {
		return url;
	}
	/** 壁纸下载地址 @see url*/
	public void setUrl(String url) {
		this.url = url;
	}
	/** 壁纸作者或者发布人 @see username*/
	public String getUsername() {
		return username;
	}
	/** 壁纸作者或者发布人 @see username*/
	public void setUsername(String username) {
		this.username = username;
	}
	/** 壁纸的类别 @see cate*/
	public String getCate() {
		return cate;
	}
	/** 壁纸的类别 @see cate*/
	public void setCate(String cate) {
		this.cate = cate;
	}
	/** 壁纸的风格 @see style*/
	public String getStyle() {
		return style;
	}
	/** 壁纸的风格 @see style*/
	public void setStyle(String style) {
		this.style = style;
	}
	/** 壁纸的气氛 @see mood*/
	public String getMood() {
		return mood;
	}
	/** 壁纸的气氛 @see mood*/
	public void setMood(String mood) {
		this.mood = mood;
	}
	/** 壁纸的时间段 @see preiod*/
	public String getPreiod() {
		return preiod;
	}
	/** 壁纸的时间段 @see preiod*/
	public void setPreiod(String preiod) {
		this.preiod = preiod;
	}
	/** 壁纸的上传时间 @see create_time*/
	public long getCreate_time() {
		return create_time;
	}
	/** 壁纸的上传时间 @see create_time*/
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	/** 壁纸收藏的数量 @see collect_num*/
	public String getCollect_num() {
		return collect_num;
	}
	/** 壁纸收藏的数量 @see collect_num*/
	public void setCollect_num(String collect_num) {
		this.collect_num = collect_num;
	}
	/** 如果是用户自定义的图片记录图片的路径 @see file_path*/
	public String getFile_path() {
		return file_path;
	}	
	/** 设置用户收藏图片的时间*/
	public void setCollect_Time(long time){
		this.collect_time = time;
	}
	/** 获取收藏的时间*/
	public long getCollect_Time(){
		return collect_time;
	}
	
	/** 获取评论个数和最新评论内容*/
	public CommentPageInfoBean getCommentPageInfoBean() {
		return commentPageInfoBean;
	}
	/** 设置评论个数和最新评论内容*/
	public void setCommentPageInfoBean(CommentPageInfoBean commentPageInfoBean) {
		this.commentPageInfoBean = commentPageInfoBean;
	}
	/** 如果是用户自定义的图片记录图片的路径 @see file_path*/
	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	/**
	 * Leaves every field at its Java default; clone uses this constructor and then assigns fields
	 * one by one.
	 */
	public WallpaperInfoBean(){}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Builds a fresh bean rather than calling super.clone, so fields declared in
		// DownElementBean, collect_time and commentPageInfoBean are not carried into the copy.
		WallpaperInfoBean wallpaperInfoBean = new WallpaperInfoBean();
		wallpaperInfoBean.title = title;
		wallpaperInfoBean.resid = resid;
		wallpaperInfoBean.tag = tag;
		wallpaperInfoBean.desc = desc;
		wallpaperInfoBean.is_dyn = is_dyn;
		wallpaperInfoBean.downnum = downnum;
		wallpaperInfoBean.thumb = thumb;
		wallpaperInfoBean.url = url;
		wallpaperInfoBean.username = username;
		wallpaperInfoBean.cate = cate;
		wallpaperInfoBean.style = style;
		wallpaperInfoBean.mood = mood;
		wallpaperInfoBean.preiod = preiod;
		wallpaperInfoBean.weiboid = weiboid;
		wallpaperInfoBean.create_time = create_time;
		wallpaperInfoBean.collect_num = collect_num;
		wallpaperInfoBean.file_path = file_path;
		wallpaperInfoBean.is_local = is_local;
		return wallpaperInfoBean;
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel contains no file descriptors.
		return 0;
	}
	public String getWeiboid() {
		return weiboid;
	}
	public void setWeiboid(String weiboid) {
		this.weiboid = weiboid;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Each readString must line up
	 * with a writeString, and the single readLong and readInt with their counterparts; otherwise
	 * every later field is read from the wrong position. Adding a field means adding it at the
	 * same position in both methods.
	 */
	public WallpaperInfoBean(Parcel in){
		title = in.readString();
		resid = in.readString();
		tag = in.readString();
		desc = in.readString();
		is_dyn = in.readString();
		downnum = in.readString();
		thumb = in.readString();
		url = in.readString();
		username = in.readString();
		cate = in.readString();
		style = in.readString();
		mood = in.readString();
		preiod = in.readString();
		weiboid = in.readString();
		create_time = in.readLong();
		collect_num = in.readString();
		file_path = in.readString();
		is_local = in.readInt();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null string is written as a null marker and read back as null, so unset optional
		// fields come back unchanged.
		dest.writeString(title);
		dest.writeString(resid);
		dest.writeString(tag);
		dest.writeString(desc);
		dest.writeString(is_dyn);
		dest.writeString(downnum);
		dest.writeString(thumb);
		dest.writeString(url);
		dest.writeString(username);
		dest.writeString(cate);
		dest.writeString(style);
		dest.writeString(mood);
		dest.writeString(preiod);
		dest.writeString(weiboid);
		// create_time is the only long and sits between weiboid and collect_num; moving it in one
		// method but not the other would shift every read after it.
		dest.writeLong(create_time);
		dest.writeString(collect_num);
		dest.writeString(file_path);
		dest.writeInt(is_local);
	}
}
