/*
 * Reads a JSON wallpaper list, "data.list", into a WallpaperPageInfoBean together with the paging
 * details from "data.meta". Each list entry becomes a WallpaperInfoBean holding its id, a trimmed
 * title and the remaining fields copied as strings, with create_time converted to a long. The list
 * group and the paging values are stored only after "meta" has been read. A JSONException anywhere
 * therefore leaves the returned bean with none of them; its trace is printed and no error reaches
 * the caller.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumInfoWidgetListParser implements BaseParser<WallpaperPageInfoBean> {

	private static final Logger LOG = Logger.getLogger(AlbumInfoParser.class.getCanonicalName());
	private final static boolean DEBUG = false;

	@Override
	public WallpaperPageInfoBean parse(String urlContent)
			 {
		
		WallpaperPageInfoBean currentPageInfo = new WallpaperPageInfoBean();
		 Group<WallpaperInfoBean> group = new Group<WallpaperInfoBean>();				 	
		 try {
             JSONObject jsonObject = new JSONObject(urlContent);
             JSONObject jsonObjectData = jsonObject.getJSONObject("data");
             JSONArray jsonArray = jsonObjectData.getJSONArray("list");
             int lengh = jsonArray.length();
             for (int i = 0; i < lengh; i++){
     			JSONObject obj = jsonArray.getJSONObject(i);
     			WallpaperInfoBean wallpaerInfoBean = new WallpaperInfoBean();
     			wallpaerInfoBean.setResid(obj.getString("resid"));
     			String strTitle = obj.getString("title");
     			if( null != strTitle && strTitle.length()>0){
     				int index = strTitle.lastIndexOf(".");
     				// A dot at index 0 is not treated as a separator, so ".jpg" stays whole while
     				// "rain.jpg" becomes "rain".
     				if(index > 0){
     					strTitle = strTitle.substring(0, index);
     				}
     			}
     			wallpaerInfoBean.setTitle(strTitle);
     			wallpaerInfoBean.setTag(obj.getString("tag"));
     			wallpaerInfoBean.setDesc(obj.getString("desc"));
     			wallpaerInfoBean.setDownnum(obj.getString("downnum"));
     			wallpaerInfoBean.setThumb(obj.getString("thumb"));
     			wallpaerInfoBean.setUrl(obj.getString("url"));
     			wallpaerInfoBean.setCate(obj.getString("cate_id"));
     			wallpaerInfoBean.setStyle(obj.getString("style_id"));
     			wallpaerInfoBean.setMood(obj.getString("mood_id"));
     			wallpaerInfoBean.setPreiod(obj.getString("period"));
     			wallpaerInfoBean.setWeiboid(obj.getString("weiboid"));
     			// A create_time that is not a decimal integer throws NumberFormatException, which
     			// is not caught and ends the parse.
     			wallpaerInfoBean.setCreate_time(Long.parseLong(obj.getString("create_time")));
     			wallpaerInfoBean.setCollect_num(obj.getString("collect_num"));
     			group.add(wallpaerInfoBean);
             }
             //page
             JSONObject jsonObjectPageUrl = jsonObjectData.getJSONObject("meta");
             String prePageUrl = jsonObjectPageUrl.getString("pre");
             String nextPageUrl = jsonObjectPageUrl.getString("next");
             // Unlike the album listing parser, the current page number comes from "page" inside
             // "meta" rather than from "curpage" inside "page".
             int typeCurrentPage = jsonObjectPageUrl.getInt("page");
             currentPageInfo.setWallpaperInfoBeans(group);
             currentPageInfo.setPrePageUrl(prePageUrl);
             currentPageInfo.setNextPageUrl(nextPageUrl);
             currentPageInfo.setCurr_pageid(typeCurrentPage);

		 }catch (JSONException e) {
             e.printStackTrace();
     }
	 
	
	 return currentPageInfo;
}
}
