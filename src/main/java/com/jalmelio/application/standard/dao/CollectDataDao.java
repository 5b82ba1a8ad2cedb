/*
 * Stores and reads collected wallpapers in the SQLite table collectTable through a CollectDB
 * helper. Each public method opens its own handle from the helper, runs one query, insert or
 * delete, and closes the handle before returning, so nothing stays open between calls. All of them
 * except checkHaveCoupon call the helper's onCreate on the handle before touching the table.
 * getContentValue and the two readers move the same sixteen columns between WallpaperInfoBean and
 * the table. insert and deleteDataById also set the shared JalmelioParam.isCollect flag, and
 * insert first posts a collect request for the resid through PostMobileAgent.
 */
package com.jalmelio.application.standard.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.Static.PostMobileAgent;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.database.CollectDB;

/**
 * @Description: 收藏壁纸的所有数据操作  
 *
 */
public class CollectDataDao {
    public final static Uri BASE_URI = Uri.parse("content://com.jalmelio.wallpaper");
    /**
     * Content URI for the collect table, built as BASE_URI plus the path segment collectTable.
     */
    public final static Uri USER_URI = Uri.withAppendedPath(BASE_URI, "collectTable");

    private CollectDB cdb;
    private Context context;

    /**
     * Builds the CollectDB helper over the given context; every method below opens its database
     * handles through it.
     */
    public CollectDataDao(Context context){
        if(cdb == null){
            cdb = new CollectDB(context);
        }
        this.context=context;
    }

    /**
     * 插入一条收藏壁纸数据
     *
     */
    public long insert(WallpaperInfoBean bean){
        // Sets the shared JalmelioParam.isCollect flag before the request and the write.
        JalmelioParam.isCollect = true;
        // The request suffix is &resid= plus the bean's resid, followed by the shared parameters
        // from JalmelioParam; a resid of 42 gives &resid=42 and then those parameters.
        String postHttpStr ="&resid="+bean.getResid()+JalmelioParam.getParamPostData();
        // The collect request is issued before the row is written and does not depend on the
        // insert's result.
        PostMobileAgent.postMobileData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COLLECT+postHttpStr);

        SQLiteDatabase db = cdb.getWritableDatabase();
        cdb.onCreate(db);
        ContentValues cv = getContentValue(bean);
        // SQLiteDatabase.insert returns the new row ID, or -1 if the row could not be inserted;
        // that value is passed back unchanged.
        long row = db.insert("collectTable", null, cv);
        db.close();
        return row;

    }

    /**
     * 插入所有数据
     * @param themeItems
     *
     */
    public long insertAllData(Group<WallpaperInfoBean> themeItems) {
        // Starts at 0, so an empty group returns 0 without any insert.
        long row = 0;
        SQLiteDatabase db = cdb.getWritableDatabase();
        cdb.onCreate(db);
        // All items share one handle, with one insert each and no enclosing transaction; row keeps
        // only the last insert's result, so earlier failures do not show in the return value.
        for(WallpaperInfoBean item:themeItems){
            ContentValues cv = getContentValue(item);
            row=db.insert("collectTable", null, cv);
        }
        db.close();
        return row;
    }


    /**
     * 得到所有收藏壁纸列表
     *
     * @return Group<WallpaperInfoBean>
     *
     */
    public Group<WallpaperInfoBean> getAllBeanData(){
        SQLiteDatabase db=cdb.getReadableDatabase();
        cdb.onCreate(db);
        Group<WallpaperInfoBean> items=new Group<WallpaperInfoBean>();
        // Reads every row, ordered by resid descending; an empty table yields an empty group.
        Cursor cursor = db.query("collectTable", null, null, null, null, null, "resid desc");
        while(cursor.moveToNext()){
            WallpaperInfoBean item = new WallpaperInfoBean();
            item.setResid(cursor.getString(cursor.getColumnIndex("resid")));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setCate(cursor.getString(cursor.getColumnIndex("cate")));
            item.setTag(cursor.getString(cursor.getColumnIndex("tag")));
            item.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
            item.setIs_dyn(cursor.getString(cursor.getColumnIndex("is_dyn")));
            item.setDownnum(cursor.getString(cursor.getColumnIndex("downnum")));
            item.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
            item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            item.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            item.setPreiod(cursor.getString(cursor.getColumnIndex("preiod")));
            // create_time and collect_time are read as long and is_local as int; every other
            // column is read as a string.
            item.setCreate_time(cursor.getLong(cursor.getColumnIndex("create_time")));
            item.setCollect_num(cursor.getString(cursor.getColumnIndex("collect_num")));
            item.setIs_local(cursor.getInt(cursor.getColumnIndex("is_local")));
            // collect_time holds the moment the row was inserted, stamped by getContentValue.
            item.setCollect_Time(cursor.getLong(cursor.getColumnIndex("collect_time")));
            item.setWeiboid(cursor.getString(cursor.getColumnIndex("weiboid")));

            items.add(item);
        }
        cursor.close();
        db.close();

        return items;
    }

    /**
     *  根据resid得到一个数据
     *
     * @return WallpaperInfoBean
     *
     */
    public WallpaperInfoBean getOneById(String resid){
        SQLiteDatabase db=cdb.getReadableDatabase();
        cdb.onCreate(db);
        WallpaperInfoBean item = null;
        // Only the first row matching the resid is mapped; with no match the method returns null.
        Cursor cursor = db.query("collectTable", null, "resid=?", new String[]{resid}, null, null, null);
        if(cursor.moveToNext()){
            item = new WallpaperInfoBean();
            item.setResid(cursor.getString(cursor.getColumnIndex("resid")));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setCate(cursor.getString(cursor.getColumnIndex("cate")));
            item.setTag(cursor.getString(cursor.getColumnIndex("tag")));
            item.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
            item.setIs_dyn(cursor.getString(cursor.getColumnIndex("is_dyn")));
            item.setDownnum(cursor.getString(cursor.getColumnIndex("downnum")));
            item.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
            item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            item.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            item.setPreiod(cursor.getString(cursor.getColumnIndex("preiod")));
            item.setCreate_time(cursor.getLong(cursor.getColumnIndex("create_time")));
            item.setCollect_num(cursor.getString(cursor.getColumnIndex("collect_num")));
            item.setIs_local(cursor.getInt(cursor.getColumnIndex("is_local")));
            item.setCollect_Time(cursor.getLong(cursor.getColumnIndex("collect_time")));
            item.setWeiboid(cursor.getString(cursor.getColumnIndex("weiboid")));

        }
        cursor.close();
        db.close();

        return item;
    }

    /**
     * 判断收藏表中是否有数据
     *
     * @return
     * boolean
     *
     */
    public boolean checkHaveCoupon(){
        boolean have=false;
        int count;
        SQLiteDatabase db = cdb.getWritableDatabase();
        Cursor cursor =  db.query("collectTable", null , null, null, null, null, null);
        cursor.moveToFirst();
        // getCount gives the number of rows in the whole table, and the method returns true when
        // that is at least one.
        count = cursor.getCount();  //当前表中数据的数目
        cursor.close();
        db.close();
        if(count>0){
            have=true;
        }
        return have;
    }

    /**
     * 根据resid判断数据库是否含有某数据
     *
     * @param resid
     * @return
     * boolean
     *
     */
    public  boolean checkHasItem(String resid){
        boolean hasItem=false;
        SQLiteDatabase db=cdb.getWritableDatabase();
        cdb.onCreate(db);
        Cursor cursor=db.query("collectTable", null, "resid=?", new String[]{resid}, null, null, null);

        // The loop exits after the first row, so it only tests whether any row has this resid.
        while(cursor.moveToNext()){
            hasItem=true;
            break;
        }
        cursor.close();
        db.close();

        return hasItem;
    }

    /**
     * 删除一个数据
     *
     * @param resid
     * @return
     * boolean
     *
     */
    public boolean deleteDataById(String resid) {
        boolean success = false;
        JalmelioParam.isCollect = true;
        SQLiteDatabase db=cdb.getWritableDatabase();
        cdb.onCreate(db);
        String[] args = {resid};
        // delete returns the number of rows removed by the resid match.
        int deleteSu = db.delete("collectTable", "resid=?", args);
        db.close();

        // Success means exactly one row was removed: no match gives false, and two rows sharing a
        // resid are both deleted yet also give false.
        if(deleteSu == 1){
            success = true;
        }

        return success;
    }







    /**
     * 将壁纸数据封装到ContentValues中
     *
     * @param bean
     * @return
     * ContentValues
     *
     */
    private ContentValues getContentValue(WallpaperInfoBean bean){
        // Puts the bean into the same sixteen column names that getAllBeanData and getOneById
        // read.
        ContentValues cv = new ContentValues();
        cv.put("resid", bean.getResid());
        cv.put("title",bean.getTitle());
        cv.put("cate",bean.getCate());
        cv.put("tag",bean.getTag());
        cv.put("desc",bean.getDesc());
        cv.put("is_dyn",bean.getIs_dyn());
        cv.put("downnum",bean.getDownnum());
        cv.put("thumb",bean.getThumb());
        cv.put("url",bean.getUrl());
        cv.put("username",bean.getUsername());
        cv.put("preiod",bean.getPreiod());
        cv.put("create_time",bean.getCreate_time());
        cv.put("collect_num", bean.getCollect_num());
        cv.put("is_local", bean.getIs_local());
        // collect_time comes from the clock at insert time rather than from the bean, so the
        // bean's own collect time is not stored.
        cv.put("collect_time", System.currentTimeMillis());
        cv.put("weiboid", bean.getWeiboid());
        return cv;
    }




}
