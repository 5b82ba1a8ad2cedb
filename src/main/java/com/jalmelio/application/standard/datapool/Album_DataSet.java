/*
 * Keeps one shared in-memory cache of album pages keyed by an int tag, reached through
 * getInstance. Each tag maps to a single AlbumPageInfoBean that is created empty on first lookup.
 * addAlbumCollection then grows it by appending each loaded page's albums and taking over that
 * page's previous/next URLs, while the read methods index into and count the same accumulated
 * list.
 */
package com.jalmelio.application.standard.datapool;

import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.AlbumPageInfoBean;

import java.util.HashMap;
import java.util.Map;

public class Album_DataSet {

	/**
	 * Created when the class loads, so getInstance always returns this one object.
	 */
	private static Album_DataSet albumDataSet = new Album_DataSet();
	private Map<Integer, AlbumPageInfoBean>albumCachePool = new HashMap<Integer, AlbumPageInfoBean>();
	
	public static Album_DataSet getInstance(){
		return albumDataSet;
	}
	
	private Album_DataSet(){	
	}
	
	/**
	 * 根据tag得到某专辑信息的实例
	 * @param tag
	 * @return
	 */
	public AlbumPageInfoBean getAlbumCollection(int tag){
		AlbumPageInfoBean res = albumCachePool.get(tag);
		// An unseen tag gets an empty bean stored and returned; later calls for the tag return
		// that same instance, so the result is never null.
		if(res == null){
			albumCachePool.put(tag, new AlbumPageInfoBean());
			res = albumCachePool.get(tag);
		}
		return res;
	}
	
	/**
	 * 从某一类缓存中得到位置为PostionInCache的AlbumInfoBean
	 * @param tag
	 * @param postionInCache
	 * @return
	 */
	public AlbumInfoBean getAlbumItemFromCache(int tag, int postionInCache){
	    AlbumPageInfoBean albumPageInfo = getAlbumCollection(tag);
		// The position goes straight to get, so it must lie between 0 and
		// getAlbumByTagCacheCount(tag) - 1.
		return albumPageInfo != null ? albumPageInfo.getAlbumInfoBean().get(postionInCache) : null;
	}
	
	/**
	 * 得到某一个专辑分类中缓存的专辑信息的个数
	 * @param tag
	 * @return
	 */
	public int getAlbumByTagCacheCount(int tag){
		AlbumPageInfoBean coll = getAlbumCollection(tag);
		return coll != null ? coll.getAlbumInfoBean().size() : 0;
	}
	
	/**
	 * 将albumPageInfo中的专辑信息加入到缓存列表中
	 * @param tag
	 * @param albumPageInfo
	 * @return
	 */
	public int addAlbumCollection(int tag, AlbumPageInfoBean albumPageInfo){
		AlbumPageInfoBean albumCollection = getAlbumCollection(tag);
		if(albumCollection.getAlbumInfoBean() != null){
			// Appends rather than replaces: with 20 albums cached and a page of 20 added, the
			// count becomes 40, while the page URLs follow the newest page.
			albumCollection.getAlbumInfoBean().addAll(albumPageInfo.getAlbumInfoBean());
			albumCollection.prePageUrl = albumPageInfo.prePageUrl;
			albumCollection.nextPageUrl = albumPageInfo.nextPageUrl;
		}
		// 1 is returned whether or not anything was merged.
		return 1;
	}
	
	

}
