/*
 * Caches theme pages in memory per int tag behind a single eagerly created instance.
 * getThemeCollection stores an empty ThemePageInfo for an unseen tag. addThemeCollection appends a
 * loaded page's items onto that entry's getCurrentPageTheme list and copies over its previous/next
 * page URLs, and the other two methods read from that accumulated list.
 */
package com.jalmelio.application.standard.datapool;

import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.bean.ThemePageInfo;

import java.util.HashMap;
import java.util.Map;

public class Theme_DataSet {
	private static Theme_DataSet uniqueShopDataSet = new Theme_DataSet();
	private Map<Integer, ThemePageInfo>themeCachePool = new HashMap<Integer,ThemePageInfo>();
	
	public static Theme_DataSet getInstance(){
		return uniqueShopDataSet;
	}
	
	private Theme_DataSet(){	
	}
	
	/**
	 * 根据tag得到某主题信息的实例
	 * @param tag
	 * @return
	 */
	public ThemePageInfo getThemeCollection(int tag){
		ThemePageInfo res = themeCachePool.get(tag);
		// The first access for a tag inserts an empty ThemePageInfo, so the value returned is
		// never null and is the same object across calls.
		if(res == null){
			themeCachePool.put(tag, new ThemePageInfo());
			res = themeCachePool.get(tag);
		}
		return res;
	}
	
	/**
	 * 从某一类缓存中得到位置为PostionInCache的ThemeItemInfo
	 * @param tag
	 * @param postionInCache
	 * @return
	 */
	public ThemeItemInfo getSoftItemFromCache(int tag, int postionInCache){
		ThemePageInfo themePageInfo = getThemeCollection(tag);
		// postionInCache is passed directly to get, so it must be in
		// 0..getThemeByTagCacheCount(tag) - 1.
		return themePageInfo != null ? themePageInfo.getCurrentPageTheme().get(postionInCache) : null;
	}
	
	/**
	 * 得到某一个主题分类中缓存的主题信息的个数
	 * @param tag
	 * @return
	 */
	public int getThemeByTagCacheCount(int tag){
		ThemePageInfo coll = getThemeCollection(tag);
		return coll != null ? coll.getCurrentPageTheme().size() : 0;
	}
	
	/**
	 * 将themePageInfo中的主题信息加入到缓存列表中
	 * @param tag
	 * @param themePageInfo
	 * @return
	 */
	public int addThemeCollection(int tag, ThemePageInfo themePageInfo){
		ThemePageInfo themeCollection = getThemeCollection(tag);
		if(themeCollection.getCurrentPageTheme() != null){
			// Items accumulate across pages (10 cached plus 10 new gives 20); the page URLs are
			// overwritten with the newest page's. If the cached list is null nothing changes, yet
			// 1 is still returned.
			themeCollection.getCurrentPageTheme().addAll(themePageInfo.getCurrentPageTheme());
			themeCollection.prePageUrl = themePageInfo.prePageUrl;
			themeCollection.nextPageUrl = themePageInfo.nextPageUrl;
		}
		return 1;
	}
	
	

}
