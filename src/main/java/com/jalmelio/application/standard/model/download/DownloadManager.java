/*
 * Keeps the app-wide list of theme download units and builds it from the local database when the
 * single instance is created. The constructor first allocates the list, then loads a DownloadUnit
 * for each stored record, then sizes showNum from the resulting count. addUnit silently drops
 * units while the list is missing, so that order matters. Other code then adds, looks up and
 * removes units by index, object or file id, while database rows are removed separately through
 * removeUnitFromDB.
 */
package com.jalmelio.application.standard.model.download;

import android.util.Log;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.database.ThemeDBHelper;
import com.jalmelio.application.standard.database.ThemeUnitRecord;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.Settings;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
	
    //所有Unit存放于此
	private static List<DownloadUnit> unitList;
	private int showNum = 0;
	public boolean isNeedUpdate = false;
	// 唯一的DownloadManager实例
	private static DownloadManager uniqueDownloadManagerInstance = new DownloadManager();
	
	// 得到唯一的DownloadManager实例
	public static DownloadManager getInstance() {
		Elog.i("themetab",">>>>>>>>>>>>>>init<<<<<<<<<<<<<<<<<<<");
		if(uniqueDownloadManagerInstance == null){
			uniqueDownloadManagerInstance = new DownloadManager();
		}
		return uniqueDownloadManagerInstance;
	}
  
	//构造中初始化：初始化一个DownloadList、完成Unit的初始化、设置显示个数
	private DownloadManager() {
		Elog.i("themetab",">>>>>>>>>>>>>>downloadManager<<<<<<<<<<<<<<<<<<<");
	    // initDownloadList must run first, because addUnit ignores units while the list is null,
	    // and initShowNum needs the final unit count.
	    initDownloadList();
	    initDownloadManager();
	    initShowNum();
	}
		
	//完成Unit的初始化操作，即查询数据库，并将这些记录添加到unitList中
	public void initDownloadManager() {
				//添加可用的下载任务到DownloadList中
                addDownloadMissionFromDB();
	}
	
	public void addDownloadMissionFromDB(){
			try {
				ThemeDBHelper themeDbHelper = new ThemeDBHelper(Settings.mContext);
				List<ThemeUnitRecord> localRecords = themeDbHelper.getDownloadUnitRecords();
				Elog.i("themetab",">>>>>>>>>>>>SQLite>>>>>>>4=============");
				if (localRecords != null) {
					for(int i =0 ;i<localRecords.size();i++){
						Elog.i("downloading",">>>>>>>>>>数据库存在的主题>>>>>>>>>>>>"+localRecords.get(i).getCateid()+"&&&"+localRecords.get(i).getUnitStatus());
					}
					Elog.i("jalmelio",">>>>>>>>>>>>SQLite>>>>>>>"+localRecords.size());
					// Each record is copied field by field into a new ThemeItemInfo and wrapped in
					// a DownloadUnit for the theme folder, in database order. Because the try
					// surrounds the whole loop, any exception stops it, and units already added
					// stay in the list.
					for(int i =0 ;i<localRecords.size();i++){
						Elog.i("jalmelio",">>>>>>>>>>数据库存在的主题>>>>>>>>>>>>"+localRecords.get(i).getName()+"&&&qqq"+localRecords.get(i).getUnitStatus());
						ThemeItemInfo jalmelioThemeItem = new ThemeItemInfo();
						jalmelioThemeItem.setResid(localRecords.get(i).getCateid());
						jalmelioThemeItem.setName(localRecords.get(i).getName());
						jalmelioThemeItem.setTag(localRecords.get(i).getTag());
						jalmelioThemeItem.setDescription(localRecords.get(i).getDescription());
						jalmelioThemeItem.setPackageName(localRecords.get(i).getPackageName());
						jalmelioThemeItem.setSize(localRecords.get(i).getSize());
						jalmelioThemeItem.setRate(Integer.valueOf(localRecords.get(i).getRate()));
						jalmelioThemeItem.setDown(Integer.valueOf(localRecords.get(i).getDown()));
						jalmelioThemeItem.setDynamic(localRecords.get(i).getDynamic());
						jalmelioThemeItem.setThumbUrl(localRecords.get(i).getThumbUrl());
						jalmelioThemeItem.setSpicMainUrl(localRecords.get(i).getSpicMainUrl());
						jalmelioThemeItem.setBpicSecondUrl(localRecords.get(i).getBpicSecondUrl());
						jalmelioThemeItem.setLoadItemUrl(localRecords.get(i).getLoadItemUrl());
						jalmelioThemeItem.setWriter(localRecords.get(i).getWriter());
						
						Elog.i("jalmelio",">>>>>>>>>>数据库存在的主题>>>>>>>>>>>>"+localRecords.get(i).getName()+"&&&www"+localRecords.get(i).getUnitStatus());
						DownloadUnit aUnit = new DownloadUnit(jalmelioThemeItem, JalmelioParam.JALMELIO_FOLDER_THEME);
						//应用程序重启时候,程序处于下载状态，调整成暂停状态
						if(localRecords.get(i).unitStatus.equals(Integer.valueOf(DownloadUnit.UnitStatusEnum.Downloading.value).toString())){
							aUnit.setUnitStatus(DownloadUnit.UnitStatusEnum.Pause.value);
						} else {
							aUnit.setUnitStatus(localRecords.get(i).unitStatus);
						}
						Elog.i("weiwei",">>>>>>>>>>数据库存在的主题>>>>>>>>>>>>"+localRecords.get(i).getName()+"&&&8899"+localRecords.get(i).getUnitStatus());
						addUnit(aUnit);
					}
				} 
		} catch (Exception e) {
			e.printStackTrace();
			
		} 
	}
	
	public void addExistApkFromDic() {

	}
	
	//初始化列表
	private boolean initDownloadList(){
		unitList = new ArrayList<DownloadUnit>() ;
		return unitList != null;
	}

	//向DownloadList的结尾处添加Unit
	public void addUnit(DownloadUnit unit) {
		if (unitList != null) {
            unitList.add(unit);
		}
	}
	
	//移除指定位置的Unit
	public void removeUnit(int index) {
		if(unitList != null){
			// Later units shift down one index, so indexes held by callers go stale.
			unitList.remove(index);
	    }
	}
		
	//移除指定的Unit信息
	public void removeUnit(DownloadUnit unit){
		if(unitList != null){
			// Removes the first element equal to the given unit by equals; nothing happens if none
			// is found.
			unitList.remove(unit);
	    }
	}
	/**
	 * Deletes only the database row keyed by the theme's resid; the in-memory unit must be removed
	 * separately with removeUnit. The helper's result is only logged, and 0 is returned in every
	 * case.
	 */
	public long removeUnitFromDB(DownloadUnit unit){
		String resid = unit.getThemeItem().getResid();
		String themeId=null;
		if(resid!=null){
			themeId = resid.toString();
		}
		Log.i("downloading",">>>>>>>>themeId<<<<<<<<<<<<<<<<<<"+themeId);
		ThemeDBHelper themeDbHelper = new ThemeDBHelper(Settings.mContext);
		long res = themeDbHelper.DelLocalTheme(themeId);
		Log.i("downloading",">>>>>>>>downloading<<<<<<<<<<<<<<<<<<"+res);
		return 0;
	}

	//得到特定位置的Unit的信息
	public DownloadUnit getUnitByIndex(int index){
	    return unitList != null ? unitList.get(index) : null;
	}
	
	//得到当前系统里面的Unit的个数
	public int getUnitCount(){
		// -1 marks a list that was never created, distinct from the 0 of an empty list.
		return unitList != null ? unitList.size() : -1;
	}
	
	//得到当前正在下载的Unit的个数
	public int getDownloadingUnitByState(){
		// Counts units whose state is Downloading; the temporary list only serves to collect them
		// for its size.
		if(unitList!= null){
			List<DownloadUnit> downloadingList = new ArrayList<DownloadUnit>();
			for (DownloadUnit unit : unitList) {
				if(unit.getUnitState() == DownloadUnit.UnitStatusEnum.Downloading){
					downloadingList.add(unit);
				}
			}
			return downloadingList.size();
		}
		return -1;
	}
	
	//根据文件ID寻找Unit
	public DownloadUnit getUnitByFileId(String fileId){
	      // Linear scan returning the first unit whose checkByFileId matches. An exception from
	      // one unit is printed and the scan moves on; null means no match.
	      for (int i = 0; i <unitList.size(); i++) 
	      {
	    	  try {
					if (unitList.get(i).checkByFileId(fileId)) return unitList.get(i);
	    	  } catch (Exception e) {
						e.printStackTrace();
	    	  }
		  }
	      return null;
	}

	// 返回DownloadList
	public List<DownloadUnit> getDownloadingList() {
		// Returns the live list, so changes made by the caller alter the manager's units directly.
		return unitList != null ? unitList : null;
	}

	public void initShowNum(){
		// showNum becomes the larger of the configured count and the unit count: with
		// listShowingNumber 10, 14 units give 14 and 3 units give 10.
		if(Settings.listShowingNumber < getUnitCount()){
			showNum = getUnitCount();
		} else {
			showNum = Settings.listShowingNumber;
		}
	}
	
	public void resumShowNum(){
		// Lowers showNum to the unit count only when fewer units exist than configured: 10
		// configured and 3 units give 3. Otherwise showNum keeps its value.
		if(Settings.listShowingNumber > getUnitCount()){
			showNum = getUnitCount();
		}
	}
	
	public int getShowNum(){
		return showNum;
	}
}
