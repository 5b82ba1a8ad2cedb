/*
 * Describes one item by category id, tag, description, size, rate and download counts, picture and
 * item URLs, writer, list position and type. It carries these across Android components as a
 * Parcelable. Thirteen fields are parceled and copied by clone. listDrawable and any state
 * inherited from ImageAndText are neither parceled nor cloned, so they are lost on a parcel round
 * trip.
 */
package com.jalmelio.application.standard.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The field order written in writeToParcel must match the read order in JalmeLioItemInfo(Parcel).
 */
public class JalmeLioItemInfo extends ImageAndText implements Parcelable{

	public  String cateid = null;
	/**
	 * ThemeCollection.addThemeItem overwrites this with the collection's type_tag.
	 */
	public String tag = null;
	public String description = null;
	public String size = null;
	public int rate = 0;
	public int down = 0;
	public String dynamic = null;
	public String spicMainUrl = null;
	public String bpicSecondUrl = null;
	public String loadItemUrl = null;
	public String writer = null;
	/**
	 * Index within the owning list; ThemeCollection.addThemeItem sets it, and removals there do
	 * not renumber later items.
	 */
	public int positon = 0;
	/**
	 * Null after unparceling or clone(), since neither path sets it.
	 */
	public List<Drawable> listDrawable;
	public String type = null;
	
	
	
	public JalmeLioItemInfo() {
		super();
	}
	/**
	 * Each field must be read with the same primitive kind it was written with: readInt for rate,
	 * down and positon, and readString for the rest. A single mismatch shifts every later field.
	 */
	public JalmeLioItemInfo(Parcel in){
		cateid = in.readString();
		tag = in.readString();
		description = in.readString();
		size = in.readString();
		rate = in.readInt();
		down = in.readInt();
		dynamic = in.readString();
		spicMainUrl = in.readString();
		bpicSecondUrl = in.readString();
		loadItemUrl = in.readString();
		writer = in.readString();
		positon = in.readInt();
		type = in.readString();
	}
	

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getCateid() {
		return cateid;
	}
	public void setCateid(String cateid) {
		this.cateid = cateid;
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
	
	
	public int getPositon() {
		return positon;
	}
	public void setPositon(int positon) {
		this.positon = positon;
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		JalmeLioItemInfo mTheme = new JalmeLioItemInfo();
		mTheme.cateid = this.cateid;
		mTheme.tag = this.tag;
		mTheme.description = this.description;
		mTheme.size = this.size;
		mTheme.rate = this.rate;
		mTheme.down = this.down;
		mTheme.dynamic = this.dynamic;
		mTheme.spicMainUrl = this.spicMainUrl;
		mTheme.bpicSecondUrl = this.bpicSecondUrl;
		mTheme.loadItemUrl = this.loadItemUrl;
		mTheme.writer = this.writer;
		mTheme.positon = this.positon;
		mTheme.type = this.type;
		return mTheme ;
	}
	
	/**
	 * Static creator the framework uses to rebuild items; createFromParcel delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<JalmeLioItemInfo> CREATOR = new Creator<JalmeLioItemInfo>() {
		@Override
		public JalmeLioItemInfo createFromParcel(Parcel in) {
			return new JalmeLioItemInfo(in);
		}
		@Override
		public JalmeLioItemInfo[] newArray(int size) {
			// Returns an array of nulls for the framework to fill.
			return new JalmeLioItemInfo[size];
		}
	};
	
	@Override
	public int describeContents() {
		// 0 because nothing here writes file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cateid);
		dest.writeString(tag);
		dest.writeString(description);
		dest.writeString(size);
		dest.writeInt(rate);
		dest.writeInt(down);
		dest.writeString(dynamic);
		dest.writeString(spicMainUrl);
		dest.writeString(bpicSecondUrl);
		dest.writeString(loadItemUrl);
		dest.writeString(writer);
		dest.writeInt(positon);
		dest.writeString(type);
	}
}
