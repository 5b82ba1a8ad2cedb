/*
 * Turns a JSON page of theme listings into a ThemePageInfo. Each entry of data.list becomes a
 * ThemeItemInfo in a Group, and data.page supplies the previous and next page URLs, the total and
 * the current page number. Results go into the returned object only after every field has been
 * read. Any parse failure is therefore printed, and a freshly built ThemePageInfo holding nothing
 * from the input is returned instead of an exception.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.bean.ThemePageInfo;
import com.jalmelio.application.standard.utils.Elog;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrThemeListParser  implements BaseParser<ThemePageInfo> {

	private static final boolean DEBUG = false;

	private static final Logger LOG = Logger.getLogger(CurrThemeListParser.class.getCanonicalName());

	@Override
	public ThemePageInfo parse(String urlContent) {
		ThemePageInfo currentPageInfo=new ThemePageInfo();
		Group<ThemeItemInfo> list=new Group<ThemeItemInfo>();
		try {
			JSONObject jsonObject=new JSONObject(urlContent);
			JSONObject jsonObjectData=jsonObject.getJSONObject("data");
			// The value is not kept, but the call still requires data to hold an integer count;
			// without it a JSONException ends parsing before any item is read.
			jsonObjectData.getInt("count");
			JSONArray jsonArray=jsonObjectData.getJSONArray("list");
			for(int i=0;i<jsonArray.length();i++){
				ThemeItemInfo themeitem=new ThemeItemInfo();
				JSONObject obj=jsonArray.getJSONObject(i);
				themeitem.setResid(obj.getString("resid"));
				String strTitle = obj.getString("title");
				// The full name keeps the file extension; only the display name set below has it
				// cut off.
				themeitem.setFullName(strTitle);
				if(strTitle != null && strTitle.length() > 0) {
					// Cuts at the last dot, so "Ocean.zip" becomes "Ocean" and "a.b.zip" becomes
					// "a.b"; index > 0 leaves a title with no dot, or one like ".zip", unchanged.
					int index = strTitle.lastIndexOf(".");
					if (index > 0)
						strTitle = strTitle.substring(0, index);
				}
				themeitem.setName(strTitle);
				themeitem.setTag(obj.getString("tag"));
				themeitem.setDescription(obj.getString("desc"));
				themeitem.setPackageName(obj.getString("package"));
				themeitem.setSize(obj.getString("size"));
				themeitem.setRate(obj.getInt("rate"));
				themeitem.setDown(obj.getInt("downnum"));
				themeitem.setDynamic(obj.getString("is_dyn"));
				themeitem.setThumbUrl(obj.getString("thumb"));
				themeitem.setSpicMainUrl(obj.getString("preview1"));
				themeitem.setBpicSecondUrl(obj.getString("preview2"));
				themeitem.setLoadItemUrl(obj.getString("url"));
				themeitem.setWriter(obj.getString("username"));
				themeitem.setCate(obj.getString("cate"));
				themeitem.setChannal(obj.getString("channal"));
				list.add(themeitem);
			}
			JSONObject jsonObjectPageUrl=jsonObjectData.getJSONObject("page");
			String prePageUrl=jsonObjectPageUrl.getString("pre");
			String nextPageUrl=jsonObjectPageUrl.getString("next");
			int typeTotalTheme=jsonObjectPageUrl.getInt("total");
			int typeCurrentPage=jsonObjectPageUrl.getInt("curpage");
			Elog.i("Jsontheme", ">>>>>>>>>next>>>>>>>>>"+nextPageUrl+">>>typeTotalTheme>>>"+typeTotalTheme+">>>>>typeCurrentPage>>>>"+typeCurrentPage);
			currentPageInfo.setCurrentPageTheme(list);
			currentPageInfo.setPrePageUrl(prePageUrl);
			currentPageInfo.setNextPageUrl(nextPageUrl);
			// The stored count comes from page.total, not from data.count.
			currentPageInfo.setCount(typeTotalTheme);
			currentPageInfo.setCurr_pageid(typeCurrentPage);
			return currentPageInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentPageInfo;
	}

}
