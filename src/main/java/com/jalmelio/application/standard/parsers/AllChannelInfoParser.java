/*
 * Builds an AllChannelInfo from a JSON response that holds three fixed channels under
 * "data.channal" and a category list under "data.categorys.cates". Each channel and each category
 * contributes a CateInfo with just a name and a url. Parts are stored on the result as soon as
 * each is read. A JSONException part way through therefore returns a bean with the earlier parts
 * filled and the later ones unset, after printing the trace.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.AllChannelInfo;
import com.jalmelio.application.standard.bean.CateInfo;
import com.jalmelio.application.standard.bean.Group;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllChannelInfoParser implements BaseParser<AllChannelInfo> {

	private static final Logger LOG = Logger.getLogger(AllChannelInfoParser.class.getCanonicalName());
	private final static boolean DEBUG = false;
	
	@Override
	public AllChannelInfo parse(String urlContent)
			 {
		AllChannelInfo allChannelInfo = new AllChannelInfo();
		try {
			JSONObject jsonObject = new JSONObject(urlContent);
			JSONObject jsonObjectData = jsonObject.getJSONObject("data");
			JSONObject channelJsonObject = jsonObjectData.getJSONObject("channal");
			// The "newest", "hot" and "ks" objects are read in that order, and all must be
			// present. A missing one stops parsing at that point.
			JSONObject newsJsonObject = channelJsonObject.getJSONObject("newest");
			CateInfo newCateInfo = new CateInfo();
			newCateInfo.setName(newsJsonObject.getString("name"));
			newCateInfo.setUrl(newsJsonObject.getString("url"));
			allChannelInfo.setNewCateInfo(newCateInfo);
			
			JSONObject hotJsonObject = channelJsonObject.getJSONObject("hot");
			CateInfo hotCateInfo = new CateInfo();
			hotCateInfo.setName(hotJsonObject.getString("name"));
			hotCateInfo.setUrl(hotJsonObject.getString("url"));
			allChannelInfo.setHotCateinfo(hotCateInfo);
			
			JSONObject jinJsonObject = channelJsonObject.getJSONObject("ks");
			CateInfo jinCateInfo = new CateInfo();
			jinCateInfo.setName(jinJsonObject.getString("name"));
			jinCateInfo.setUrl(jinJsonObject.getString("url"));
			allChannelInfo.setKsCateInfo(jinCateInfo);
			
			JSONObject cateJsonObject = jsonObjectData.getJSONObject("categorys");
			Group<CateInfo> cateInfos = new Group<CateInfo>();
			JSONArray jsonArray = cateJsonObject.getJSONArray("cates"); 
			int lengh = jsonArray.length();
			for (int i = 0; i < lengh; i++){
	     			JSONObject obj = jsonArray.getJSONObject(i);
	     			CateInfo cateInfo = new CateInfo();
	     			cateInfo.setName(obj.getString("name"));
	     			cateInfo.setUrl(obj.getString("url"));
	     			cateInfos.add(cateInfo);				
			}
			// The category group is set only once all entries parse, so one bad entry leaves no
			// category list at all.
			allChannelInfo.setCateInfo(cateInfos);
		} catch (JSONException e) {
            e.printStackTrace();
        }
		
		return allChannelInfo;
	}
	

}
