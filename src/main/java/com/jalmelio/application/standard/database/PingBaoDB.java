package com.jalmelio.application.standard.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * pingbao 表本地数据库
 * @ClassName: PingBaoDB 
 */
public class PingBaoDB extends SQLiteOpenHelper {

	public PingBaoDB(Context pContext, String pDaBaseName,
			SQLiteDatabase.CursorFactory pFactory, int pVersion) {
		// Parameters are ignored so this helper and the other helpers all open the same file and
		// version from configs.
		super(pContext, configs.DataBaseName, null, configs.DataBaseVersion);
	}
	
	public PingBaoDB(Context pContext) {
		super(pContext, configs.DataBaseName, null, configs.DataBaseVersion);
	}	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is AUTOINCREMENT, so ids of deleted rows are not reused.
		String pingbao_tabSQL = "CREATE TABLE IF NOT EXISTS pingbao(_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "name text," 
				+ "package text,"
				+ "resid text ,"
				+ "tag text,"
				+ "desc text,"
				+ "size text,"
				+ "rate integer,"
				+ "downnum integer,"
				+ "is_dyn integer,"
				+ "username text," 
				+ "thumb text,"
				+ "preview1 text,"
				+ "preview2 text, "
				+ "url text,"
				+ "cate text," 
				+ "channal text,"
				+ "local integer,"
				+ "downstate integer,"//下载状态
				+ "themeAbultePath text,"
				+ "compelete_size integer,"//已下载文件大小
				+ "filesize integer"//文件总大小
				+ ");";
		
		db.execSQL(pingbao_tabSQL);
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
	 * Only creates the table if absent; an existing pingbao table is not altered, so new columns
	 * added here never reach upgraded installs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 如果数据库有更新调用该方法 正好适合升级数据库
		  onCreate(db);
	}

}
