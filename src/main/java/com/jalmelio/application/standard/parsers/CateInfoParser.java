/*
 * Extracts only the category lists from a JSON response. It fills the content, fashion and mood
 * groups of an AlbumPageInfoBean and leaves its album, author and paging fields untouched. All
 * three lists live under "data.cate" and use the same entry layout, so each loop builds one
 * CateInfo per element in array order. The groups are stored together at the end. Any
 * JSONException, such as a missing array or key, therefore returns an empty bean after printing
 * its trace.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.AlbumPageInfoBean;
import com.jalmelio.application.standard.bean.CateInfo;
import com.jalmelio.application.standard.bean.Group;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateInfoParser implements BaseParser<AlbumPageInfoBean> {

	private static final Logger LOG = Logger.getLogger(CateInfoParser.class.getCanonicalName());
	private final static boolean DEBUG = false;

	@Override
	public AlbumPageInfoBean parse(String urlContent)
			 {
		
		AlbumPageInfoBean currentPageInfo = new AlbumPageInfoBean();

		 try {
             JSONObject jsonObject = new JSONObject(urlContent);
             JSONObject jsonObjectData = jsonObject.getJSONObject("data");
             Group<CateInfo> contentGroup = new Group<CateInfo>();
             JSONObject jsonObjectCate = jsonObjectData.getJSONObject("cate");
             JSONArray jsonObjectContent = jsonObjectCate.getJSONArray("content");
             int contentLengh = jsonObjectContent.length();
           for (int j = 0; j < contentLengh; j++){
        	   JSONObject contentObj = jsonObjectContent.getJSONObject(j);
        	   CateInfo contentInfo = new CateInfo();
                   // cateid is read with getInt, so org.json accepts either a JSON number or a
                   // string holding one. Anything else throws JSONException.
                   contentInfo.setId(contentObj.getInt("cateid"));
                   contentInfo.setName(contentObj.getString("cate_name"));
                   contentInfo.setUrl(contentObj.getString("img_url"));
                   contentInfo.setLabels(contentObj.getString("hot_label"));
                   contentGroup.add(contentInfo);
           }
             
             Group<CateInfo> fashionGroup = new Group<CateInfo>();
             // The fashion and mood arrays are read from the same "cate" object as content. All
             // three must be present for any of them to reach the bean.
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
           for (int k = 0; k < moodLengh; k++){
        	   JSONObject moodObj = jsonObjectMood.getJSONObject(k);
        	   CateInfo moodInfo = new CateInfo();
        	         moodInfo.setId(moodObj.getInt("cateid"));
        	         moodInfo.setName(moodObj.getString("cate_name"));
        	         moodInfo.setUrl(moodObj.getString("img_url"));
        	         moodInfo.setLabels(moodObj.getString("hot_label"));
        	         moodGroup.add(moodInfo);
            }
             // The groups are set only after all three loops finish, so either all three lists
             // come from this response or none do.
             currentPageInfo.setContentCateInfoBean(contentGroup);
             currentPageInfo.setFashionCateInfoBean(fashionGroup);
             currentPageInfo.setMoodCateInfoBean(moodGroup);

		 }catch (JSONException e) {
             e.printStackTrace();
     }
	 
	
	 return currentPageInfo;
}
}
