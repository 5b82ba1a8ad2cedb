/*
 * Keeps downloaded theme entries, as ThemeItemInfo, in the SQLite table pingbao through a
 * PingBaoDB helper. Lookup, the existence check, deletion and every update select rows by the name
 * column. Most methods open a handle, call the helper's onCreate on it, do one operation and close
 * it. The three update methods instead rewrite a single column (downstate, filesize or
 * compelete_size) for a given name and discard any exception. getContentValue turns an item into
 * column values, and getAllPingBaoData and getOneByName map rows back, with getAllPingBaoData
 * leaving out rows whose downstate is 7.
 */
package com.jalmelio.application.standard.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.database.PingBaoDB;

/**
 * @Description: 下载的评保的所有数据操作  
 *
 */
public class PingBaoDataDao {
	public final static Uri BASE_URI = Uri.parse("content://com.jalmelio.wallpaper");
	/**
	 * Content URI formed from BASE_URI plus the segment pingbao.
	 */
	public final static Uri USER_URI = Uri.withAppendedPath(BASE_URI, "pingbao");
	
	private PingBaoDB pingbaoDB;
	private Context context;
	
	/**
	 * A new PingBaoDB helper is made for each instance; all handles below come from it.
	 */
	public PingBaoDataDao(Context context){
		pingbaoDB = new PingBaoDB(context);
		this.context=context;
	}
	
	/**
	 * 插入一条数据
	 * @param themeItemInfo
	 * @return
	 * long
	 */
	public long insert(ThemeItemInfo themeItemInfo){
		SQLiteDatabase db = pingbaoDB.getWritableDatabase();
		pingbaoDB.onCreate(db);
		ContentValues cv = getContentValue(themeItemInfo);
		// Returns the new row ID, or -1 when SQLiteDatabase.insert fails.
		long row = db.insert("pingbao", null, cv);
		db.close();
		return row;

	}

	/**
	 * 插入所有数据
	 * @param themeItem
	 * @return
	 * long
	 */
	public long insertAllData(Group<ThemeItemInfo> themeItem) {
		// Stays 0 for an empty group; otherwise it ends as the result of the last insert only,
		// with all inserts on one handle and no transaction.
		long row = 0;
		SQLiteDatabase db = pingbaoDB.getWritableDatabase();
		pingbaoDB.onCreate(db);
		for(ThemeItemInfo item:themeItem){
			ContentValues cv = getContentValue(item);
			row=db.insert("pingbao", null, cv);
		}
		db.close();
		return row;

	}


	/**
	 * 得到下载状态不为7的所有数据列表
	 * 
	 * @return Group<ThemeItemInfo>
	 */
	public Group<ThemeItemInfo> getAllPingBaoData(){
		SQLiteDatabase db=pingbaoDB.getReadableDatabase();
		pingbaoDB.onCreate(db);
		Group<ThemeItemInfo> themeItemInfos=new Group<ThemeItemInfo>();
		// Rows whose downstate is 7 are excluded.
		String selection="downstate!=7";
		// Sorted by downstate descending, so an item in state 5 comes before one in state 3.
		Cursor cursor = db.query("pingbao", null, selection, null, null, null, "downstate desc");
		while(cursor.moveToNext()){
			ThemeItemInfo themeItemInfo = new ThemeItemInfo();
			themeItemInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			themeItemInfo.setPackageName(cursor.getString(cursor.getColumnIndex("package")));
			themeItemInfo.setResid(cursor.getString(cursor.getColumnIndex("resid")));
			themeItemInfo.setDescription(cursor.getString(cursor.getColumnIndex("desc")));
			themeItemInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
			themeItemInfo.setRate(cursor.getInt(cursor.getColumnIndex("rate")));
			themeItemInfo.setDown(cursor.getInt(cursor.getColumnIndex("downnum")));
			// is_dyn is read as an int and turned back into its string form, so 1 becomes "1",
			// which getContentValue parses back with Integer.parseInt.
			themeItemInfo.setDynamic(String.valueOf(cursor.getInt(cursor.getColumnIndex("is_dyn"))));
			themeItemInfo.setWriter(cursor.getString(cursor.getColumnIndex("username")));
			themeItemInfo.setThumbUrl(cursor.getString(cursor.getColumnIndex("thumb")));
			themeItemInfo.setSpicMainUrl(cursor.getString(cursor.getColumnIndex("preview1")));
			themeItemInfo.setBpicSecondUrl(cursor.getString(cursor.getColumnIndex("preview2")));
			themeItemInfo.setLoadItemUrl(cursor.getString(cursor.getColumnIndex("url")));
			themeItemInfo.setCate(cursor.getString(cursor.getColumnIndex("cate")));
			themeItemInfo.setChannal(cursor.getString(cursor.getColumnIndex("channal")));
			themeItemInfo.setThemeAbultePath(cursor.getString(cursor.getColumnIndex("themeAbultePath")));
			// Sizes go straight into the item's public fields compelete_size and filesize.
			themeItemInfo.compelete_size=cursor.getLong(cursor.getColumnIndex("compelete_size"));
			themeItemInfo.filesize=cursor.getLong(cursor.getColumnIndex("filesize"));
			// Only a stored 1 marks the item local; any other value gives false. getContentValue
			// writes no local value, so rows inserted by this class get none from it.
			int local = cursor.getInt(cursor.getColumnIndex("local"));
			if(local==1){
				themeItemInfo.setIslocal(true);
			}
			else{
				themeItemInfo.setIslocal(false);
			}
			// downState is read here but not in getOneByName.
			themeItemInfo.downState=cursor.getInt(cursor.getColumnIndex("downstate"));

	        themeItemInfos.add(themeItemInfo);
		}
		cursor.close();
		db.close();
		
		return themeItemInfos;
	}

	
	/**
	 * 得到一个数据
	 * @return
	 * ThemeItemInfo
	 */
	public ThemeItemInfo getOneByName(String name){
		SQLiteDatabase db=pingbaoDB.getReadableDatabase();
		pingbaoDB.onCreate(db);
		ThemeItemInfo themeItemInfo = null;
		// The lookup matches the name column; only the first match is returned, or null if none.
		Cursor cursor = db.query("pingbao", null, "name=?", new String[]{name}, null, null, null);
		// Unlike getAllPingBaoData there is no downstate filter, and neither local nor downstate
		// is read, so those fields keep whatever a new ThemeItemInfo starts with.
		if(cursor.moveToNext()){
			themeItemInfo = new ThemeItemInfo();
			themeItemInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			themeItemInfo.setPackageName(cursor.getString(cursor.getColumnIndex("package")));
			themeItemInfo.setResid(cursor.getString(cursor.getColumnIndex("resid")));
			themeItemInfo.setDescription(cursor.getString(cursor.getColumnIndex("desc")));
			themeItemInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
			themeItemInfo.setRate(cursor.getInt(cursor.getColumnIndex("rate")));
			themeItemInfo.setDown(cursor.getInt(cursor.getColumnIndex("downnum")));
			themeItemInfo.setDynamic(String.valueOf(cursor.getInt(cursor.getColumnIndex("is_dyn"))));
			themeItemInfo.setWriter(cursor.getString(cursor.getColumnIndex("username")));
			themeItemInfo.setThumbUrl(cursor.getString(cursor.getColumnIndex("thumb")));
			themeItemInfo.setSpicMainUrl(cursor.getString(cursor.getColumnIndex("preview1")));
			themeItemInfo.setBpicSecondUrl(cursor.getString(cursor.getColumnIndex("preview2")));
			themeItemInfo.setLoadItemUrl(cursor.getString(cursor.getColumnIndex("url")));
			themeItemInfo.setCate(cursor.getString(cursor.getColumnIndex("cate")));
			themeItemInfo.setChannal(cursor.getString(cursor.getColumnIndex("channal")));
			themeItemInfo.setThemeAbultePath(cursor.getString(cursor.getColumnIndex("themeAbultePath")));
			themeItemInfo.compelete_size=cursor.getLong(cursor.getColumnIndex("compelete_size"));
			themeItemInfo.filesize=cursor.getLong(cursor.getColumnIndex("filesize"));
		}
		cursor.close();
		db.close();
		
		return themeItemInfo;
	}
	
	
	/**
	 * 判断表中是否有数据
	 * 
	 * @return boolean
	 */
	public boolean checkHaveCoupon(){
		boolean have=false;
		int count;
		 // Counts every row of the table and returns true when there is at least one; this handle
		 // gets no onCreate call before the query.
		 SQLiteDatabase db = pingbaoDB.getWritableDatabase();
	     Cursor cursor =  db.query("pingbao", null , null, null, null, null, null);
	     cursor.moveToFirst();
	     count = cursor.getCount();  //当前表中数据的数目
	     cursor.close();
	     db.close();
	     if(count>0){
	    	 have=true;
	     }
		return have;
	}
	
	/**
	 * 判断数据库是否含有某数据
	 * @param name
	 * @return
	 * boolean
	 */
	public  boolean checkHasItem(String name){
		boolean hasItem=false;
		SQLiteDatabase db=pingbaoDB.getWritableDatabase();
		pingbaoDB.onCreate(db);
		Cursor cursor=db.query("pingbao", null, "name=?", new String[]{name}, null, null, null);
		
		// The loop stops at the first row, so the result only says whether any row has this name.
		while(cursor.moveToNext()){
			hasItem=true;
			break;
		}
		db.close();
		
		return hasItem;
	}
	
	/**
	 * 删除一个数据
	 * @param name
	 * @return
	 * boolean
	 */
	public boolean deleteDataByName(String name) {
		boolean success = false;

		SQLiteDatabase db=pingbaoDB.getWritableDatabase();
		pingbaoDB.onCreate(db);
		String[] args = {name};
		// delete reports how many rows matched the name.
		int deleteSu = db.delete("pingbao", "name=?", args);
		db.close();
		
		// True only when exactly one row was deleted; no match, or several rows with the same name
		// all deleted, both give false.
		if(deleteSu == 1){
			success = true;
		}
		
		return success;
	}
	
	/**
	 * 更新下载状态
	 * @param name
	 * @param state
	 */
	public int updateDownState(String name,int state){
		int isSu=0;
		// A null or empty name skips the update and returns 0.
		if(name!=null && !name.equals("")){
			// If anything in the block throws, the exception is dropped and isSu is returned as it
			// stood, which is 0 unless update had already finished.
			try{
		        SQLiteDatabase db=pingbaoDB.getWritableDatabase();
		        ContentValues value = new ContentValues();
		        value.put("downstate", state);
		        String[] args = {name};
		        // update returns the number of rows whose name matched; 0 means no row had this
		        // name.
		        isSu=db.update("pingbao", value, "name=?", args);   
		        db.close();
				return isSu;
			}catch(Exception e){
				
			}
		}
		return isSu;
	}
	
	/**
	 * 更新数据的文件大小
	 * @param name
	 * @param filesize
	 */
	public void updateDownLoadProgressFileSize(String name,long filesize){
		// Any exception is dropped, so a failed write leaves filesize unchanged and the caller
		// gets no result; unlike updateDownState there is no check for an empty name.
		try{
			ContentValues data = new ContentValues();
			data.put("filesize", filesize);
			// Rows are matched on the name column.
			pingbaoDB.getWritableDatabase().update("pingbao", data, "name=?", new String[]{name});
			// The close goes through another getWritableDatabase call rather than through a kept
			// handle.
			pingbaoDB.getWritableDatabase().close();
		}catch(Exception e){
			
		}
	}
	
	
	/**
	 * Writes compelete_size for rows with this name, dropping any exception in the same way as
	 * updateDownLoadProgressFileSize.
	 */
	public void updateDownLoadProgress(String name,long compeleteSize){
		
		try{

			ContentValues data = new ContentValues();
			data.put("compelete_size", compeleteSize);
			pingbaoDB.getWritableDatabase().update("pingbao", data, "name=?", new String[]{name});
			pingbaoDB.getWritableDatabase().close();
		}catch(Exception e){
			
		}
	}
	
	
	
	/**
	 * 将一个themeItemInfo数据封装到ContentValues中
	 * @param themeItemInfo
	 * @return
	 * ContentValues
	 */
	private ContentValues getContentValue(ThemeItemInfo themeItemInfo){
		// Maps an item to the columns that the readers use; local is not among them.
		ContentValues cv = new ContentValues();
		cv.put("name", themeItemInfo.getName());
		cv.put("package",themeItemInfo.getPackageName());
		cv.put("resid",themeItemInfo.getResid());
		cv.put("desc",themeItemInfo.getDescription());
		cv.put("size",themeItemInfo.getSize());
		cv.put("rate",themeItemInfo.getRate());
		cv.put("downnum",themeItemInfo.getDown());
		// is_dyn is put only when getDynamic is non-null; a non-numeric string such as "yes" makes
		// Integer.parseInt throw NumberFormatException, which escapes insert and insertAllData.
		if(themeItemInfo.getDynamic()!=null)
		cv.put("is_dyn",Integer.parseInt(themeItemInfo.getDynamic()));
		cv.put("username",themeItemInfo.getWriter());
		cv.put("thumb",themeItemInfo.getThumbUrl());
		cv.put("preview1",themeItemInfo.getSpicMainUrl());
		cv.put("preview2",themeItemInfo.getBpicSecondUrl());
		cv.put("url",themeItemInfo.getLoadItemUrl());
		cv.put("cate",themeItemInfo.getCate());
		cv.put("channal",themeItemInfo.getChannal());
		// downstate comes from the item's public downState field, so a row starts in whatever
		// state the item holds when it is inserted.
		cv.put("downstate",themeItemInfo.downState);
		cv.put("themeAbultePath",themeItemInfo.getThemeAbultePath());
		// Both sizes come from public fields; the update methods later overwrite these columns by
		// name.
		cv.put("filesize",themeItemInfo.filesize);
		cv.put("compelete_size", themeItemInfo.compelete_size);
		return cv;
	}
	

}
