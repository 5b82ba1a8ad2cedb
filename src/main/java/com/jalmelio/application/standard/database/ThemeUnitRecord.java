/*
 * Holds one theme_table row as plain fields with getters and setters. It names the table's columns
 * in the TAG_ constants, which ThemeDBHelper uses both as insert keys and as cursor column
 * lookups.
 */
package com.jalmelio.application.standard.database;

public class ThemeUnitRecord {
	/**
	 * Kept as a String although the _id column is an integer key; getUnitRecord reads it back as text.
	 */
	public String ID = null;
	/**
	 * Saved in theme_cateid, the column ThemeDBHelper matches to delete a theme or update its
	 * status.
	 */
	public String cateid = null;
    public String name = null;
    public String tag = null;
    public String description = null;
    public String packageName = null;
    public String size = null;
    /**
     * rate, down and positon are ints although their columns are TEXT; an insert stores them as
     * text such as "5", and getUnitRecord reads them back with getInt.
     */
    public int rate = 0;
    public int down = 0;
    public String dynamic = null;
    public String thumbUrl = null;
    public String spicMainUrl = null;
    public String bpicSecondUrl = null;
    public String loadItemUrl = null;
    public String writer = null;
    public int positon = 0;
    /**
     * Has no initializer; like the other object fields it starts as null.
     */
    public String unitStatus;
    
	/**
	 * Read back by getUnitRecord but never written by saveUnitRecord, so SQLite picks the value.
	 */
	public static final String TAG_ID = "_id";
    /**
     * These names must match CREATE_TABLE in ThemeDBHelper; a mismatch makes the insert return -1
     * and getColumnIndexOrThrow throw when rows are read.
     */
    public static final String TAG_themeId = "theme_cateid";
    public static final String TAG_name = "theme_name";
    /**
     * The tag field is saved under the theme_flag column.
     */
    public static final String TAG_cateTag = "theme_flag";
    public static final String TAG_deccrip = "description";
    public static final String TAG_packageName = "packageName";
    public static final String TAG_size = "size";
    public static final String TAG_rate = "rate";
    public static final String TAG_down = "down";
    public static final String TAG_dynamic = "dynamic";
    public static final String TAG_thumbUrl = "thumbUrl";
    public static final String TAG_spicMainUrl = "spicMainUrl";
    public static final String TAG_bpicSecondUrl = "bpicSecondUrl";
    public static final String TAG_loadItemUrl = "loadItemUrl";
    public static final String TAG_writer = "writer";
    public static final String TAG_position = "position";
    public static final String TAG_unitStatus = "unitStatus";
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getCateid() {
		return cateid;
	}
	public void setCateid(String cateid) {
		this.cateid = cateid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public int getRate() {
		return rate;
	}
	public void setRate(int rate) {
		this.rate = rate;
	}
	public int getDown() {
		return down;
	}
	public void setDown(int down) {
		this.down = down;
	}
	public String getDynamic() {
		return dynamic;
	}
	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getSpicMainUrl() {
		return spicMainUrl;
	}
	public void setSpicMainUrl(String spicMainUrl) {
		this.spicMainUrl = spicMainUrl;
	}
	public String getBpicSecondUrl() {
		return bpicSecondUrl;
	}
	public void setBpicSecondUrl(String bpicSecondUrl) {
		this.bpicSecondUrl = bpicSecondUrl;
	}
	public String getLoadItemUrl() {
		return loadItemUrl;
	}
	public void setLoadItemUrl(String loadItemUrl) {
		this.loadItemUrl = loadItemUrl;
	}
	public String getWriter() {
		return writer;
	}
	public void setWriter(String writer) {
		this.writer = writer;
	}
	/**
	 * Returns the value saved under the position column.
	 */
	public int getPositon() {
		return positon;
	}
	public void setPositon(int positon) {
		this.positon = positon;
	}
	public String getUnitStatus() {
		return unitStatus;
	}
	public void setUnitStatus(String unitStatus) {
		this.unitStatus = unitStatus;
	}

}
