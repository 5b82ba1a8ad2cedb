/*
 * Opens the database file named in configs and makes sure its collectTable table exists. It runs
 * one CREATE TABLE IF NOT EXISTS on create, on every open and on upgrade.
 */
package com.jalmelio.application.standard.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 我的收藏数据库
 * @ClassName: CollectDB 
 */
public class CollectDB extends SQLiteOpenHelper {

	/**
	 * The name, factory and version arguments are ignored; both constructors open the same configs
	 * file at the configs version.
	 */
	public CollectDB(Context pContext, String pDaBaseName,
			SQLiteDatabase.CursorFactory pFactory, int pVersion) {
		super(pContext, configs.DataBaseName, null, configs.DataBaseVersion);
	}
	
	public CollectDB(Context pContext) {
		super(pContext, configs.DataBaseName, null, configs.DataBaseVersion);
	}	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String collect_tabSQL = "CREATE TABLE IF NOT EXISTS collectTable(_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "title text,"
				+ "resid text,"
				+ "tag text,"
				+ "desc text,"
				+ "downnum text,"
				+ "is_dyn text,"
				+ "username text,"
				+ "thumb text,"
				+ "url text,"
				+ "cate text, "
				+ "preiod text,"
				+ "create_time integer,"
				+ "collect_num text,"
				+ "is_local integer,"
				+ "collect_time integer,"
				+ "weiboid text"
				+ ");";
		
		db.execSQL(collect_tabSQL);
	}

	/**
	 * Runs on every open: another helper may have made the shared file first, and then onCreate
	 * never ran for this helper.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		onCreate(db);
	}

	/**
	 * Upgrade keeps existing rows because nothing is dropped; since the create is skipped when the
	 * table exists, a column added here never reaches a table already on disk.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 如果数据库有更新调用该方法 正好适合升级数据库
		  onCreate(db);
	}

}
