/*
 * Holds the wallpaper cache shared through getInstance: a map from int tag to one
 * WallpaperPageInfoBean per tag, created empty when a tag is first requested.
 * addWallpaperCollection grows that bean's wallpaper list page by page and keeps the latest page's
 * previous/next URLs. getWallpaperByTagCacheCount reports the list's size, and
 * getSoftItemFromCache reads one entry after checking it against that size.
 */
package com.jalmelio.application.standard.datapool;

import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;

import java.util.HashMap;
import java.util.Map;

public class Wallpaper_DataSet {
	private static Wallpaper_DataSet wallpaperDataSet = new Wallpaper_DataSet();
	private Map<Integer, WallpaperPageInfoBean>wallpaperCachePool = new HashMap<Integer, WallpaperPageInfoBean>();
	
	public static Wallpaper_DataSet getInstance(){
		return wallpaperDataSet;
	}
	
	private Wallpaper_DataSet(){	
	}
	
	/**
	 * 根据tag得到某壁纸信息的实例
	 * @param tag
	 * @return
	 */
	public WallpaperPageInfoBean getWallpaperCollection(int tag){
		WallpaperPageInfoBean res = wallpaperCachePool.get(tag);
		// Lazy creation: an unseen tag gets an empty bean stored, and the same object is returned
		// on every later call.
		if(res == null){
			wallpaperCachePool.put(tag, new WallpaperPageInfoBean());
			res = wallpaperCachePool.get(tag);
		}
		return res;
	}
	
	/**
	 * 从某一类缓存中得到位置为PostionInCache的WallpaperInfoBean
	 * @param tag
	 * @param postionInCache
	 * @return
	 */
	public WallpaperInfoBean getSoftItemFromCache(int tag, int postionInCache){
		WallpaperPageInfoBean wallpaperPageInfo = getWallpaperCollection(tag);
		if(wallpaperPageInfo != null){
			if(wallpaperPageInfo.getWallpaperInfoBeans() != null){
				int size = wallpaperPageInfo.getWallpaperInfoBeans().size();
				// With 3 cached wallpapers, positions 0 to 2 return items and 3 or more fall
				// through to null, as does an empty or null list.
				if (size > 0 && size > postionInCache) {
					return wallpaperPageInfo.getWallpaperInfoBeans().get(postionInCache);
				}
			}
		}
		return null;
	}
	
	/**
	 * 得到某一个壁纸分类中缓存的壁纸信息的个数
	 * @param tag
	 * @return
	 */
	public int getWallpaperByTagCacheCount(int tag){
		WallpaperPageInfoBean coll = getWallpaperCollection(tag);
		// Requires the bean's wallpaper list to be non-null, which getSoftItemFromCache checks but
		// this method does not.
		return coll != null ? coll.getWallpaperInfoBeans().size() : 0;
	}
	
	/**
	 * 将WallpaperPageInfo中的壁纸信息加入到缓存列表中
	 * @param tag
	 * @param wallpaperPageInfo
	 * @return
	 */
	public int addWallpaperCollection(int tag, WallpaperPageInfoBean wallpaperPageInfo){
		WallpaperPageInfoBean WallpaperCollection = getWallpaperCollection(tag);
		if(WallpaperCollection.getWallpaperInfoBeans() != null){
			// The new page's wallpapers go after those already cached (30 plus 15 gives 45), and
			// the page URLs are taken from it; 1 is returned either way.
			WallpaperCollection.getWallpaperInfoBeans().addAll(wallpaperPageInfo.getWallpaperInfoBeans());
			WallpaperCollection.prePageUrl = wallpaperPageInfo.prePageUrl;
			WallpaperCollection.nextPageUrl = wallpaperPageInfo.nextPageUrl;
		}
		return 1;
	}
	
	

}
