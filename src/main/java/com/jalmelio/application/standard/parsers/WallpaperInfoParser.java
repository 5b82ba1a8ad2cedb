/*
 * Parses a JSON page of wallpapers into a WallpaperPageInfoBean: each data.list entry becomes a
 * WallpaperInfoBean, and data.page gives the neighbour page URLs and the current page number. The
 * public index field, set by a caller before parse, then chooses one extra section of data to
 * read. Value 1 reads an album from special plus its editor, 2 to 4 read the name and tag of cate,
 * style or mood, 5 reads the title of tag, and any other value reads nothing more. A JSONException
 * is printed and the bean is returned as filled so far.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.AuthorInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperInfoParser implements BaseParser<WallpaperPageInfoBean> {

	private static final boolean DEBUG = false;

	private static final Logger LOG = Logger
			.getLogger(WallpaperInfoParser.class.getCanonicalName());

	/**
	 * Selects the extra section that parse reads after the list; it is read on every call, so it
	 * must be set before parse and stays in force for later calls.
	 */
	public int index;
	
	@Override
	public WallpaperPageInfoBean parse(String urlContent) {
		WallpaperPageInfoBean currentPageInfo = new WallpaperPageInfoBean();
		Group<WallpaperInfoBean> group = new Group<WallpaperInfoBean>();
		try {
			JSONObject jsonObject = new JSONObject(urlContent);
			JSONObject jsonObjectData = jsonObject.getJSONObject("data");
			JSONArray jsonArray = jsonObjectData.getJSONArray("list");
			int lengh = jsonArray.length();
			for (int i = 0; i < lengh; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				WallpaperInfoBean wallpaerInfoBean = new WallpaperInfoBean();
				wallpaerInfoBean.setResid(obj.getString("resid"));
				String strTitle = obj.getString("title");
				if(strTitle != null && strTitle.length() > 0) {
					// Here index is a local holding the last dot position and hides the field;
					// "Sunset.jpg" gives 6 and the title becomes "Sunset", while a leading or
					// missing dot keeps the title whole.
					int index = strTitle.lastIndexOf(".");
					if (index > 0)
						strTitle = strTitle.substring(0, index);
				}
				wallpaerInfoBean.setTitle(strTitle);
				wallpaerInfoBean.setTag(obj.getString("tag"));
				wallpaerInfoBean.setDesc(obj.getString("desc"));
				wallpaerInfoBean.setUsername(obj.getString("username"));
				wallpaerInfoBean.setIs_dyn(obj.getString("is_dyn"));
				wallpaerInfoBean.setDownnum(obj.getString("downnum"));
				wallpaerInfoBean.setThumb(obj.getString("thumb"));
				wallpaerInfoBean.setUrl(obj.getString("url"));
				wallpaerInfoBean.setCate(obj.getString("cate_id"));
				wallpaerInfoBean.setStyle(obj.getString("style_id"));
				wallpaerInfoBean.setMood(obj.getString("mood_id"));
				wallpaerInfoBean.setPreiod(obj.getString("period"));
				wallpaerInfoBean.setWeiboid(obj.getString("weiboid"));
				// create_time must be a decimal long; otherwise parseLong throws
				// NumberFormatException, which the JSONException catch below does not take, so it
				// leaves parse.
				wallpaerInfoBean.setCreate_time(Long.parseLong(obj
						.getString("create_time")));
				wallpaerInfoBean.setCollect_num(obj.getString("collect_num"));
				group.add(wallpaerInfoBean);
			}
			JSONObject jsonObjectPageUrl = jsonObjectData.getJSONObject("page");
			String prePageUrl = jsonObjectPageUrl.getString("pre");
			String nextPageUrl = jsonObjectPageUrl.getString("next");
			int typeCurrentPage = jsonObjectPageUrl.getInt("curpage");
			// The list and page data are stored before the extra section is read, so a missing
			// special, cate, style, mood or tag object still returns them.
			currentPageInfo.setWallpaperInfoBeans(group);
			currentPageInfo.setPrePageUrl(prePageUrl);
			currentPageInfo.setNextPageUrl(nextPageUrl);
			currentPageInfo.setCurr_pageid(typeCurrentPage);
			if(index == 1){
				JSONObject obj = jsonObjectData.getJSONObject("special");
				AlbumInfoBean albumInfoBean = new AlbumInfoBean();
				albumInfoBean.setAlbum_id(obj.getString("album_id"));
				String strTitle = obj.getString("title");
				if(strTitle != null && strTitle.length() > 0) {
					int index = strTitle.lastIndexOf(".");
					if (index > 0)
						strTitle = strTitle.substring(0, index);
				}
				albumInfoBean.setTitle(strTitle);
				albumInfoBean.setDesc(obj.getString("desc"));
				albumInfoBean.setUserName(obj.getString("username"));
				albumInfoBean.setTotal(obj.getString("total"));
				albumInfoBean.setThumb(obj.getString("thumb"));
				albumInfoBean.setCreate_time(Long.parseLong(obj.getString("create_time")));
				// The album is attached before editor is read, so a missing editor leaves
				// albumInfoBean set and authorBean unset.
				currentPageInfo.albumInfoBean = albumInfoBean;
				JSONObject authorObj = jsonObjectData.getJSONObject("editor");
				AuthorInfoBean authorInfoBean = new AuthorInfoBean();
				authorInfoBean.setId(authorObj.getString("id"));
				authorInfoBean.setAccount(authorObj.getString("account"));
				authorInfoBean.setUsername(authorObj.getString("username"));
				currentPageInfo.authorBean = authorInfoBean;
				return currentPageInfo;
			}
			if(index == 2){
				JSONObject cate = jsonObjectData.getJSONObject("cate");
				currentPageInfo.setName(cate.getString("name"));
				currentPageInfo.setLabel(cate.getString("tag"));
				return currentPageInfo;
			}
			if(index == 3){
				JSONObject style = jsonObjectData.getJSONObject("style");
				currentPageInfo.setName(style.getString("name"));
				currentPageInfo.setLabel(style.getString("tag"));
				return currentPageInfo;
			}
			if(index == 4){
				JSONObject mood = jsonObjectData.getJSONObject("mood");
				currentPageInfo.setName(mood.getString("name"));
				currentPageInfo.setLabel(mood.getString("tag"));
				return currentPageInfo;
			}
			if(index == 5){
				JSONObject tag = jsonObjectData.getJSONObject("tag");
				// Unlike cases 2 to 4, this section sets only the name, read from title, and no
				// label.
				currentPageInfo.setName(tag.getString("title"));
			}
			return currentPageInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return currentPageInfo;
	}

	public WallpaperInfoParser() {
	}
}
