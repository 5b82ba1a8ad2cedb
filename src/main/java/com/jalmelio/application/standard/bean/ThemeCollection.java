/*
 * Collects item entries for one tagged category along with paging URLs, a server item count and a
 * ThemePageInfo. Which fields get set depends on the constructor. Only the no-arg constructor
 * creates mThemeList, and the copy constructor shares another collection's list. The tag
 * constructors leave mThemeList null until setmThemeList, while the list methods need it non-null.
 * getThemeItemByIndex and getThemeByTagCache read the ThemePageInfo, not mThemeList.
 */
package com.jalmelio.application.standard.bean;

import java.util.ArrayList;
import java.util.List;

public class ThemeCollection{

	private int serverSoftNum = 0;//向服务端请求到软件数量
	public String prePageUrl = null;//上一页链接
	public String NextPageUrl = null;//下一页链接
	private List<JalmeLioItemInfo> mThemeList;
	public String type_tag;//分类标签
	private ThemePageInfo currentPageInfo = null;
	public boolean isAddOutdate = true;
	public String goingToAdddata = null;
	public ThemeCollection() {
		super();
		this.mThemeList = new ArrayList<JalmeLioItemInfo>();
		this.serverSoftNum = 0;
	}
	
	/**
	 * Copies only the list reference and serverSoftNum, so both collections modify one list.
	 * type_tag and currentPageInfo stay null here.
	 */
	public ThemeCollection(ThemeCollection aDataCache) {
		this.mThemeList = aDataCache.getmThemeList();
		this.serverSoftNum = aDataCache.getServerSoftNum();
	}
	
	public ThemeCollection(String tag){
		currentPageInfo = new ThemePageInfo();
		this.type_tag = tag;
	}
	
	public ThemeCollection(String tag,ThemePageInfo pageInfo){
		this.currentPageInfo = pageInfo;
		this.type_tag = tag;
	}
	
	public ThemePageInfo getCurrentPageInfo() {
		return currentPageInfo;
	}

	public void setCurrentPageInfo(ThemePageInfo currentPageInfo) {
		this.currentPageInfo = currentPageInfo;
	}

	public String getPrePageUrl() {
		return prePageUrl;
	}

	public void setPrePageUrl(String prePageUrl) {
		this.prePageUrl = prePageUrl;
	}

	public String getNextPageUrl() {
		return NextPageUrl;
	}

	public void setNextPageUrl(String nextPageUrl) {
		NextPageUrl = nextPageUrl;
	}

	public int getServerSoftNum() {
		return serverSoftNum;
	}
	public void setServerSoftNum(int serverSoftNum) {
		this.serverSoftNum = serverSoftNum;
	}
	public List<JalmeLioItemInfo> getmThemeList() {
		return mThemeList;
	}
	public void setmThemeList(List<JalmeLioItemInfo> mThemeList) {
		this.mThemeList = mThemeList;
	}
	
	
	/**
	 * Appends, then uses indexOf to write the item's position back into it and stamps it with
	 * type_tag. With three distinct items already stored, a new one gets positon 3. If the list
	 * already holds an equal item, indexOf returns that earlier index instead.
	 */
	public void addThemeItem(JalmeLioItemInfo mtheme){
		this.mThemeList.add(mtheme);
		int index = this.mThemeList.indexOf(mtheme);
		mtheme.positon = index;
		mtheme.tag = this.type_tag;
	}
	
	/**
	 * Returns true when a non-null element was removed. An out-of-range index is caught and gives
	 * false, as does removing a null element.
	 */
	public boolean removeThemeItem(int index){
		boolean is_remove = false;
		try {
			JalmeLioItemInfo themeitem = this.mThemeList.remove(index);
			if (themeitem == null) {
				index = 0;
				index++;
			} else {
				is_remove = true;
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return is_remove;
	}
		
	/**
	 * Scans linearly by cateid and removes only the first match, returning true. Any exception
	 * during the scan, such as an item with a null cateid or a null list, is caught and yields
	 * false.
	 */
	public boolean removeThemeItem(String fileId) {
		boolean is_remove = false;
		try {
			for (int i = 0; i < this.mThemeList.size(); i++) {
				JalmeLioItemInfo mTheme = this.mThemeList.get(i);
				if (mTheme.getCateid().equals(fileId)) {
					removeThemeItem(i);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return is_remove;
		}
		return is_remove;
	}
	
	/**
	 * An out-of-range index throws instead of returning null.
	 */
	public ThemeItemInfo getThemeItemByIndex(int index){
		// Reads from the current ThemePageInfo rather than mThemeList, so currentPageInfo must be
		// non-null; the no-arg and copy constructors leave it null.
		return this.getCurrentPageInfo().getCurrentPageTheme().get(index) != null 
				? this.getCurrentPageInfo().getCurrentPageTheme().get(index) : null;
	}
	
	/**
	 * Returns the item count of the current ThemePageInfo page; getThemeItemNum counts mThemeList
	 * instead.
	 */
	public int getThemeByTagCache(){
		return this.getCurrentPageInfo().getCurrentPageTheme().size();
	}
	
	public int getThemeItemNum(){
		return this.mThemeList.size();
	}
	
}
