/*
 * Holds three named CateInfo entries plus a Group of further categories. getCateInfo returns that
 * same Group instance typed as ArrayList, which compiles only because Group is an ArrayList. It
 * returns the stored reference, not a copy.
 */
package com.jalmelio.application.standard.bean;

import java.util.ArrayList;

public class AllChannelInfo implements BeanInterface{

	private CateInfo newCateInfo;
	private CateInfo hotCateinfo;
	private CateInfo ksCateInfo;
	private Group<CateInfo> cateInfos;
	
	
	
	public CateInfo getNewCateInfo() {
		return newCateInfo;
	}

	public void setNewCateInfo(CateInfo newCateInfo) {
		this.newCateInfo = newCateInfo;
	}

	public CateInfo getHotCateinfo() {
		return hotCateinfo;
	}

	public void setHotCateinfo(CateInfo hotCateinfo) {
		this.hotCateinfo = hotCateinfo;
	}

	public CateInfo getKsCateInfo() {
		return ksCateInfo;
	}

	public void setKsCateInfo(CateInfo ksCateInfo) {
		this.ksCateInfo = ksCateInfo;
	}

	public ArrayList<CateInfo> getCateInfo() {
		return cateInfos;
	}

	public void setCateInfo(Group<CateInfo> cateInfos) {
		this.cateInfos = cateInfos;
	}
}
