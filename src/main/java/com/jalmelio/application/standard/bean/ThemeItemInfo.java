/*
 * Holds the metadata of one theme resource and derives the local file path for it. That metadata
 * covers ids, names, display text, preview and download URLs, ratings and download-progress
 * fields. The dynamic flag drives both path methods: isStaticWallpaper parses it, and the result
 * picks between a name-plus-resid ".apk" path and a fullName path under the same JalmelioParam
 * directory. Download code can read and write downState, compelete_size and filesize directly
 * because they are public. clone produces a new instance holding the descriptive fields.
 */
package com.jalmelio.application.standard.bean;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;

public class ThemeItemInfo implements  BeanInterface{
	 /**
	  * Defaults to false and changes only through setIslocal; clone does not carry it over, so a
	  * copy reports false.
	  */
	 private boolean islocal = false;
	/** 资源的id*/
	private String resid = null;
	/** 唯一标示*/
	private String name;
	/** 完整的*/
	private String fullName;
	/**资源名称 */
	private String tag = null;
	/**资源描述*/
	private String description = null;
	/**包名*/
	private String packageName =null;
	/**资源大小*/
	private String size = null;
	/**资源星级*/
	private int rate = 0;
	/** 下载量*/
	private int down = 0;
	/**0：静态*/
	private String dynamic = null;
	/**资源缩略图url*/
	private String thumbUrl = null;
	/**大图预览url*/
	private String spicMainUrl = null;
	/**辅图预览url*/
	private String bpicSecondUrl = null;
	/**资源的link*/
	private String loadItemUrl = null;
	/**作者*/
	private String writer = null;
	/**类别*/
	private String cate = null;
	/**来源*/
	private String channal = null;
	/**下载状态*/
	public int downState;
	/** 主题在本地的位置*/
	private String themeAbultePath;
	/**已经下载的文件大小，用于断点*/
	public long compelete_size = 0;
	/** 文件的大小，在断点续传的时候用*/
	public long filesize = 0;
	/**
	 * Public and not copied by clone, so a cloned item starts with a null layoutVar.
	 */
	public LayoutVar layoutVar;
	/** 在主题集合中的位置**/
	private int positon = 0;
	/** 主题更新进度回调**/
	public ProgressCallBack progressCallBack;
	
	/**
	 * Comment summary attached through the setter; clone leaves it null in the copy.
	 */
	private CommentPageInfoBean commentPageInfoBean;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	public String getThemeAbultePath() {
		return themeAbultePath;
	}
	public void setThemeAbultePath(String themeAbultePath) {
		this.themeAbultePath = themeAbultePath;
	}
	
	public boolean getIslocal() {
		return islocal;
	}
	public void setIslocal(boolean islocal) {
		this.islocal = islocal;
	}
	/** 获取资源的id*/
	public String getResid() {
		return resid;
	}
	/** 设置 resid*/
	public void setResid(String resid) {
		this.resid = resid;
	}
	/** 获取标签 */
	public String getTag() {
		return tag;
	}
	/** 设置标签*/
	public void setTag(String tag) {
		this.tag = tag;
	}
	/** 获取描述*/
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/** 获取大小*/
	public String getSize() {
		return size;
	}
	/** 设置大小 */
	public void setSize(String size) {
		this.size = size;
	}
	/** 获取 资源星级*/
	public int getRate() {
		return rate;
	}
	/** 设置资源星级*/
	public void setRate(int rate) {
		this.rate = rate;
	}
	/** 资源下载量 */
	public int getDown() {
		return down;
	}
	/** 设置资源下载量*/
	public void setDown(int down) {
		this.down = down;
	}
	/** 是否动态*/
	public String getDynamic() {
		return dynamic;
	}
	/** 设置是否动态*/
	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}
	/** 获取缩略图url*/
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	/** 获取显示的大图*/
	public String getSpicMainUrl() {
		return spicMainUrl;
	}
	/** 设置显示的大图*/
	public void setSpicMainUrl(String spicMainUrl) {
		this.spicMainUrl = spicMainUrl;
	}
	/** 获取辅图url*/
	public String getBpicSecondUrl() {
		return bpicSecondUrl;
	}
	/** 设置辅图url */
	public void setBpicSecondUrl(String bpicSecondUrl) {
		this.bpicSecondUrl = bpicSecondUrl;
	}
	/** 获取link*/
	public String getLoadItemUrl() {
		return loadItemUrl;
	}
	/** 设置link */
	public void setLoadItemUrl(String loadItemUrl) {
		this.loadItemUrl = loadItemUrl;
	}
	/** 获取writer*/
	public String getWriter() {
		return writer;
	}
	/** 设置writer*/
	public void setWriter(String writer) {
		this.writer = writer;
	}
	/** 获取类别*/
	public String getCate() {
		return cate;
	}
	/** 设置类别 */
	public void setCate(String cate) {
		this.cate = cate;
	}
	/** 获取来源*/
	public String getChannal() {
		return channal;
	}
	/** 设置来源 */
	public void setChannal(String channal) {
		this.channal = channal;
	}
	/** 获取位置*/
	public int getPositon() {
		return positon;
	}
	/** 设置位置*/
	public void setPositon(int positon) {
		this.positon = positon;
	}
	
	
	/** 获取图片在本地绝对路径*/
	public String getAbsoulutName(){
		// The default path is directory + name + resid + ".apk". For example, name "blue" and
		// resid "12" give the directory followed by "blue12.apk". A null name or resid is
		// concatenated as the text "null".
		String absoulutname = JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC+getName()+getResid()+".apk";
		// Static items replace the whole path with directory + fullName, so name, resid and the
		// ".apk" suffix play no part for them.
		if (isStaticWallpaper()) {
			absoulutname = JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + getFullName();
		}
		return absoulutname;
	}
	/** 获取图片在本地绝对路径，不带.apk后缀*/
	public String getAbsoulutNameNoEnd(){
		// Same as getAbsoulutName without ".apk" for non-static items; static items get the
		// identical fullName path from both methods.
		String absoulutname = JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC+getName()+getResid();
		if (isStaticWallpaper()) {
			absoulutname = JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + getFullName();
		}
		return absoulutname;
	}

	/**
	 * 判断是否是静态壁纸
	 */
	public boolean isStaticWallpaper(){
		boolean istatic = false;
		// Non-numeric dynamic text such as "" or "yes" makes parseInt throw NumberFormatException,
		// which propagates out of this method and out of both path methods. null and any nonzero
		// number such as "1" give false, while "0" or "00" give true.
		if (dynamic != null && Integer.parseInt(dynamic) == 0) {
			istatic = true;
		}
		return istatic;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Builds a new instance instead of calling super.clone, so only the fields assigned below
		// are copied. islocal, channal, compelete_size, filesize, layoutVar, progressCallBack and
		// commentPageInfoBean keep their declared defaults in the copy. String fields are shared
		// by reference, which is fine since String is immutable.
		ThemeItemInfo themeItemInfo = new ThemeItemInfo();
		themeItemInfo.resid = resid;
		themeItemInfo.name = name;
		themeItemInfo.fullName = fullName;
		themeItemInfo.tag = tag;
		themeItemInfo.description = description;
		themeItemInfo.packageName = packageName;
		themeItemInfo.size = size;
		themeItemInfo.rate = rate;
		themeItemInfo.down = down;
		themeItemInfo.dynamic = dynamic;
		themeItemInfo.thumbUrl = thumbUrl;
		themeItemInfo.spicMainUrl = spicMainUrl;
		themeItemInfo.bpicSecondUrl = bpicSecondUrl;
		themeItemInfo.loadItemUrl = loadItemUrl;
		themeItemInfo.writer = writer;
		themeItemInfo.positon = positon;
		themeItemInfo.cate = cate;
		themeItemInfo.downState = downState;
		themeItemInfo.themeAbultePath = themeAbultePath;
		return themeItemInfo;
	}
	public CommentPageInfoBean getCommentPageInfoBean() {
		return commentPageInfoBean;
	}
	public void setCommentPageInfoBean(CommentPageInfoBean commentPageInfoBean) {
		this.commentPageInfoBean = commentPageInfoBean;
	}
	
}
