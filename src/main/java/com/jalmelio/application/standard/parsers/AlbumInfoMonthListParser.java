/*
 * Turns a JSON response whose top-level "data" array holds one object per month into an
 * AlbumPageInfoBean. Each month object yields an AlbumMonthPageBean with a shortened date and a
 * Group of AlbumInfoBean built from its own nested "data" array, and the month beans are collected
 * in input order. A JSONException anywhere stops parsing and its trace is printed. The returned
 * bean then has no month group, because the group is attached only after every month has been
 * read.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.AlbumMonthPageBean;
import com.jalmelio.application.standard.bean.AlbumPageInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.utils.Elog;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumInfoMonthListParser implements BaseParser<AlbumPageInfoBean> {

	private static final Logger LOG = Logger.getLogger(AlbumInfoParser.class.getCanonicalName());
	private final static boolean DEBUG = false;

	@Override
	public AlbumPageInfoBean parse(String urlContent)
			 {
		
		AlbumPageInfoBean alpage = new AlbumPageInfoBean();
		 Group<AlbumMonthPageBean> monthGroup = new Group<AlbumMonthPageBean>();		 	
		 try {
             JSONObject jsonObject = new JSONObject(urlContent);
             JSONArray jsonArrayMonth = jsonObject.getJSONArray("data");
             int monthLengh = jsonArrayMonth.length();
             for (int i = 0; i < monthLengh; i++){
            	 AlbumMonthPageBean currentPageInfo = new AlbumMonthPageBean();
     			 Group<AlbumInfoBean> group = new Group<AlbumInfoBean>();
     			 JSONObject monthObj = jsonArrayMonth.getJSONObject(i);
            	 String date = monthObj.getString("date");
            	 // Drops the first four characters of the date, so "201305" becomes "05". A date
            	 // shorter than four characters throws StringIndexOutOfBoundsException, which the
            	 // JSONException handler does not catch.
            	 currentPageInfo.setDate(date.substring(4));
            	 JSONArray jsonArray = monthObj.getJSONArray("data");
                 int lengh = jsonArray.length();
                 for (int j = 0; j < lengh; j++){
         			JSONObject obj = jsonArray.getJSONObject(j);
         			AlbumInfoBean albumInfoBean = new AlbumInfoBean();
         			albumInfoBean.setAlbum_id(obj.getString("album_id"));
         			String strTitle = obj.getString("title");
         			if( null != strTitle && strTitle.length()>0){
         				// Cuts everything from the last dot on, so "beach.jpg" becomes "beach" and
         				// "a.b.png" becomes "a.b". A title with no dot, or whose only dot is the
         				// first character as in ".png", stays as it is.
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
         			albumInfoBean.setDownNum(obj.getString("downnum"));
         			albumInfoBean.setDate(obj.getString("cdate"));
         			// create_time arrives as a string. A non-numeric value throws
         			// NumberFormatException, which escapes the method.
         			albumInfoBean.setCreate_time(Long.parseLong(obj.getString("create_time")));
         			Elog.d("jalmelio", "parseLong = " + Long.parseLong(obj.getString("create_time")));
         			group.add(albumInfoBean);
                 }
                 currentPageInfo.setAlbumInfoBean(group);
                 monthGroup.add(currentPageInfo);
         	}
             
            
             alpage.setAlbumMonthPageBean(monthGroup);
		 }catch (JSONException e) {
             e.printStackTrace();
     }
	 
	
	 return alpage;
}
}
