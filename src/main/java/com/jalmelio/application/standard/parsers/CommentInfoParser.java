/*
 * Parses one page of comments for a single resource from a JSON response. It copies "data.resid",
 * each entry of "data.comment" and the "next" value of "data.page" into a CommentPageInfoBean.
 * Fields are set as they are read. On a JSONException the bean keeps whatever was filled before
 * the failure, and the trace is printed.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.CommentInfoBean;
import com.jalmelio.application.standard.bean.CommentPageInfoBean;
import com.jalmelio.application.standard.bean.Group;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfoParser implements BaseParser<CommentPageInfoBean> {

	private static final Logger LOG = Logger.getLogger(CommentInfoParser.class.getCanonicalName());
	private final static boolean DEBUG = false;

	@Override
	public CommentPageInfoBean parse(String urlContent)
			 {
		CommentPageInfoBean currentPageInfo = new CommentPageInfoBean();
		 Group<CommentInfoBean> group = new Group<CommentInfoBean>();				 	
		 try {
             JSONObject jsonObject = new JSONObject(urlContent);
             JSONObject jsonObjectData = jsonObject.getJSONObject("data");
             // The resource id is set before the comment array is read, so it stays on the bean
             // even if the array is missing.
             currentPageInfo.setResid(jsonObjectData.getString("resid"));
             JSONArray jsonArray = jsonObjectData.getJSONArray("comment");
             int lengh = jsonArray.length();
             for (int i = 0; i < lengh; i++){
     			JSONObject obj = jsonArray.getJSONObject(i);
     			CommentInfoBean commentInfoBean = new CommentInfoBean();
     			commentInfoBean.setComment_id(obj.getString("comment_id"));
     			commentInfoBean.setComment_author(obj.getString("comment_author"));
     			commentInfoBean.setComment_content(obj.getString("comment_content"));
     			// comment_time comes as a string. A non-numeric value throws a
     			// NumberFormatException that is not caught here.
     			commentInfoBean.setComment_time(Long.parseLong(obj.getString("comment_time")));
     			group.add(commentInfoBean);
             }
             currentPageInfo.setCommentGroup(group);
             
             JSONObject jsonObjectPageUrl = jsonObjectData.getJSONObject("page");
             String nextPageUrl = jsonObjectPageUrl.getString("next");
             currentPageInfo.setNextPageUrl(nextPageUrl);
             
		 }catch (JSONException e) {
             e.printStackTrace();
     }
	 
	
	 return currentPageInfo;
}
}
