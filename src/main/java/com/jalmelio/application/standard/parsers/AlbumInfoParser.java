/*
 * Parses one album listing page from a JSON response. Its "data" object holds an "album" array, a
 * "cate" object with three category arrays, a "social" author array and a "page" object. Each
 * section is read in turn into its own Group, and the groups are stored on one AlbumPageInfoBean
 * only after all four sections parse; the paging fields follow. On a JSONException the trace is
 * printed and the bean is returned as filled so far. A failure before the groups are set leaves it
 * with no groups, while a failure in "page" leaves the groups but no paging values.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.AlbumPageInfoBean;
import com.jalmelio.application.standard.bean.AuthorInfoBean;
import com.jalmelio.application.standard.bean.CateInfo;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.utils.Elog;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumInfoParser implements BaseParser<AlbumPageInfoBean> {

	private static final Logger LOG = Logger.getLogger(AlbumInfoParser.class.getCanonicalName());
	private final static boolean DEBUG = false;

	@Override
	public AlbumPageInfoBean parse(String urlContent)
			 {
		
		AlbumPageInfoBean currentPageInfo = new AlbumPageInfoBean();
		 Group<AlbumInfoBean> group = new Group<AlbumInfoBean>();				 	
		 try {
             JSONObject jsonObject = new JSONObject(urlContent);
             JSONObject jsonObjectData = jsonObject.getJSONObject("data");
             JSONArray jsonArray = jsonObjectData.getJSONArray("album");
             int lengh = jsonArray.length();
             for (int i = 0; i < lengh; i++){
     			JSONObject obj = jsonArray.getJSONObject(i);
     			AlbumInfoBean albumInfoBean = new AlbumInfoBean();
     			albumInfoBean.setAlbum_id(obj.getString("album_id"));
     			String strTitle = obj.getString("title");
     			if( null != strTitle && strTitle.length()>0){
     				// The title is trimmed from the last dot on, so "sunset.jpg" gives "sunset". A
     				// title of ".jpg" or one with no dot is kept whole.
     				int index = strTitle.lastIndexOf(".");
     				if(index > 0){
     					strTitle = strTitle.substring(0, index);
     				}
     			}
     			albumInfoBean.setTitle(strTitle);
     			albumInfoBean.setDesc(obj.getString("desc"));
     			albumInfoBean.setUserName(obj.getString("username"));
     			albumInfoBean.setTotal(obj.getString("total"));
     			albumInfoBean.setThumb(obj.getString("thumb"));
     			// create_time is sent as a string and converted to a long. A value that is not a
     			// decimal integer throws NumberFormatException, which is not caught here and ends
     			// the parse.
     			albumInfoBean.setCreate_time(Long.parseLong(obj.getString("create_time")));
     			// Logs the same timestamp through the app's logger, parsing the string a second
     			// time.
     			Elog.d("jalmelio", "parseLong = " + Long.parseLong(obj.getString("create_time")));
     			group.add(albumInfoBean);
             }
             // The "content", "fashion" and "mood" arrays under "cate" share one element layout:
             // cateid as an int plus cate_name, img_url and hot_label strings. Each element is
             // copied into a CateInfo in array order.
             Group<CateInfo> contentGroup = new Group<CateInfo>();
             JSONObject jsonObjectCate = jsonObjectData.getJSONObject("cate");
             JSONArray jsonObjectContent = jsonObjectCate.getJSONArray("content");
             int contentLengh = jsonObjectContent.length();
           for (int j = 0; j < contentLengh; j++){
        	   JSONObject contentObj = jsonObjectContent.getJSONObject(j);
        	   CateInfo contentInfo = new CateInfo();
                   contentInfo.setId(contentObj.getInt("cateid"));
                   contentInfo.setName(contentObj.getString("cate_name"));
                   contentInfo.setUrl(contentObj.getString("img_url"));
                   contentInfo.setLabels(contentObj.getString("hot_label"));
                   contentGroup.add(contentInfo);
           }
             
             Group<CateInfo> fashionGroup = new Group<CateInfo>();
             JSONArray jsonObjectFashion = jsonObjectCate.getJSONArray("fashion");
             int fashionLengh = jsonObjectFashion.length();
           for (int m = 0; m < fashionLengh; m++){
        	   JSONObject fashionObj = jsonObjectFashion.getJSONObject(m);
        	   CateInfo fashionInfo = new CateInfo();
        	         fashionInfo.setId(fashionObj.getInt("cateid"));
        	         fashionInfo.setName(fashionObj.getString("cate_name"));
        	         fashionInfo.setUrl(fashionObj.getString("img_url"));
        	         fashionInfo.setLabels(fashionObj.getString("hot_label"));
        	         fashionGroup.add(fashionInfo);
               }
             Group<CateInfo> moodGroup = new Group<CateInfo>();
             JSONArray jsonObjectMood = jsonObjectCate.getJSONArray("mood");
             int moodLengh = jsonObjectMood.length();
           for (int n = 0; n < moodLengh; n++){
        	   JSONObject moodObj = jsonObjectMood.getJSONObject(n);
        	   CateInfo moodInfo = new CateInfo();
        	         moodInfo.setId(moodObj.getInt("cateid"));
        	         moodInfo.setName(moodObj.getString("cate_name"));
        	         moodInfo.setUrl(moodObj.getString("img_url"));
        	         moodInfo.setLabels(moodObj.getString("hot_label"));
        	         moodGroup.add(moodInfo);
            }
             Group<AuthorInfoBean> authorGroup = new Group<AuthorInfoBean>();
             // The "social" array sits directly under "data", not under "cate". Each entry gives
             // an AuthorInfoBean its id, account and username.
             JSONArray jsonObjectAuthor = jsonObjectData.getJSONArray("social");
             int athorLengh = jsonObjectAuthor.length();
             for (int i = 0; i < athorLengh; i++){
            	 JSONObject authorObj = jsonObjectAuthor.getJSONObject(i);
            	 AuthorInfoBean authorInfoBean = new AuthorInfoBean();
            	 authorInfoBean.setId(authorObj.getString("id"));
            	 authorInfoBean.setAccount(authorObj.getString("account"));
            	 authorInfoBean.setUsername(authorObj.getString("username"));
            	 authorGroup.add(authorInfoBean);
             }
             // All five groups are attached together here, so they reach the bean only if every
             // array above was read without error.
             currentPageInfo.setAlbumInfoBean(group);
             currentPageInfo.setContentCateInfoBean(contentGroup);
             currentPageInfo.setFashionCateInfoBean(fashionGroup);
             currentPageInfo.setMoodCateInfoBean(moodGroup);
             currentPageInfo.setAuthorInfoBeans(authorGroup);
             //page
             JSONObject jsonObjectPageUrl = jsonObjectData.getJSONObject("page");
             String prePageUrl = jsonObjectPageUrl.getString("pre");
             String nextPageUrl = jsonObjectPageUrl.getString("next");
             int typeCurrentPage = jsonObjectPageUrl.getInt("curpage");
             currentPageInfo.setPrePageUrl(prePageUrl);
             currentPageInfo.setNextPageUrl(nextPageUrl);
             currentPageInfo.setCurr_pageid(typeCurrentPage);
		 }catch (JSONException e) {
             e.printStackTrace();
     }
	 
	
	 return currentPageInfo;
}
}
