/*
 * Stores and reads theme records (ThemeUnitRecord) in theme_table inside the shared configs
 * database file. The constructors run the table create on a writable handle, so the table exists
 * even when another helper created the file first. Each data method opens a writable handle into
 * the db field, does one insert, delete, update or full query, and closes the handle through close
 * in a finally block. getUnitRecord turns the current cursor row into a record using the column
 * names in ThemeUnitRecord.
 */
package com.jalmelio.application.standard.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmelio.application.standard.utils.Elog;

import java.util.ArrayList;
import java.util.List;

public class ThemeDBHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "theme_table";
	private static final int DATABASE_VERSION = configs.DataBaseVersion;
	private static final String DATABASE_NAME = configs.DataBaseName;
	/**
	 * Holds the handle opened by the latest data call; that call closes it before returning, so it
	 * is not reused across calls.
	 */
	private SQLiteDatabase db;

	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (_id INTEGER PRIMARY KEY,theme_cateid TEXT," +
					"theme_name TEXT," +
					"theme_flag TEXT," +
					"description TEXT," +
					"packageName TEXT," +
					"size TEXT," +
					"rate TEXT," +
					"down TEXT," +
					"dynamic TEXT," +
					"thumbUrl TEXT," +
					"spicMainUrl TEXT," +
					"bpicSecondUrl TEXT," +
					"loadItemUrl TEXT," +
					"writer TEXT," +
					"position TEXT," +
					"unitStatus TEXT" +
					")";

	/**
	 * Runs the create here because onCreate only fires for a brand-new file. CREATE TABLE IF NOT
	 * EXISTS makes the second call from the other constructor a no-op.
	 */
	public ThemeDBHelper(Context pContext, String pDaBaseName,
			SQLiteDatabase.CursorFactory pFactory, int pVersion) {
		super(pContext, pDaBaseName, pFactory, pVersion);
		onCreate(getWritableDatabase());
	}

	public ThemeDBHelper(Context pContext) {
		this(pContext, DATABASE_NAME, null, DATABASE_VERSION);
		onCreate(getWritableDatabase());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops theme_table with all saved records before recreating it empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Writes every field except ID, so SQLite assigns _id; returns the new row id, or -1 when
	 * insert reports failure.
	 */
	public long saveUnitRecord(ThemeUnitRecord aUnit) {
		db = this.getWritableDatabase();
		Elog.i("xiaoxiao", "<<<<<<<<<<<<2.......");
		ContentValues cv = new ContentValues();
		cv.put(ThemeUnitRecord.TAG_themeId, aUnit.getCateid());
		cv.put(ThemeUnitRecord.TAG_name, aUnit.getName());
		cv.put(ThemeUnitRecord.TAG_cateTag, aUnit.getTag());
		cv.put(ThemeUnitRecord.TAG_deccrip, aUnit.getDescription());
		cv.put(ThemeUnitRecord.TAG_packageName, aUnit.getPackageName());
		cv.put(ThemeUnitRecord.TAG_size, aUnit.getSize());
		cv.put(ThemeUnitRecord.TAG_rate, aUnit.getRate());
		cv.put(ThemeUnitRecord.TAG_down, aUnit.getDown());
		cv.put(ThemeUnitRecord.TAG_dynamic, aUnit.getDynamic());
		cv.put(ThemeUnitRecord.TAG_thumbUrl, aUnit.getThumbUrl());
		cv.put(ThemeUnitRecord.TAG_spicMainUrl, aUnit.getSpicMainUrl());
		cv.put(ThemeUnitRecord.TAG_bpicSecondUrl, aUnit.getBpicSecondUrl());
		cv.put(ThemeUnitRecord.TAG_loadItemUrl, aUnit.getLoadItemUrl());
		cv.put(ThemeUnitRecord.TAG_writer, aUnit.getWriter());
		cv.put(ThemeUnitRecord.TAG_position, aUnit.getPositon());
		cv.put(ThemeUnitRecord.TAG_unitStatus, aUnit.getUnitStatus());
		long rows = -1;
		try {
			rows = db.insert(TABLE_NAME, null, cv);
			Elog.i("xiaopei",
					"<<<<<<<<<<<<===============" + rows);
		} finally {
			close(db, null);
		}
		return rows;
	}
	
	/**
	 * Deletes every row whose theme_cateid equals id and returns the count removed; a null id
	 * becomes the text "null" through String.valueOf, so it matches only rows storing that text.
	 */
	public long DelLocalTheme(String id) {
		db = this.getWritableDatabase();
		int result = -1;
		try {
			result = db.delete(TABLE_NAME, "theme_cateid=?",
					new String[] { String.valueOf(id) });
			Elog.i("downloading", "delete===============" + result);

		} finally {
			close(db, null);
		}
		return result;
	}

	/**
	 * Writes only unitStatus for the rows whose theme_cateid equals aUnit's cateid; returns the
	 * number of rows changed, 0 when the cateid is absent.
	 */
	public long updateUnitStatus(ThemeUnitRecord aUnit) {
		db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(ThemeUnitRecord.TAG_unitStatus, aUnit.getUnitStatus());
		int count = -1;
		try {
			// In SQLite == is the same test as =.
			count = db.update(TABLE_NAME, cv, ThemeUnitRecord.TAG_themeId + "==?",
					new String[] { String.valueOf(aUnit.getCateid()) });
		} finally {
			close(db, null);
		}
		return count;
	}

	/**
	 * Returns every row, in no set order, or an empty list when the table is empty; an exception
	 * while reading is swallowed, leaving the list with the rows read before it.
	 */
	public List<ThemeUnitRecord> getDownloadUnitRecords() {
		Elog.i("themetab", "dbhelper");
		db = this.getWritableDatabase();
		Elog.i("themetab", "111dbhelper");
		Cursor c = null;
		List<ThemeUnitRecord> list = new ArrayList<ThemeUnitRecord>();
		try {

			c = db.query(TABLE_NAME, null, null, null, null, null, null);

			while (c.moveToNext()) {
				ThemeUnitRecord record = getUnitRecord(c);
				list.add(record);
			}
		} catch (Exception e) {
		} finally {
			close(db, c);
		}
		return list;
	}

	/**
	 * Reads the row the cursor is on and does not move it; getColumnIndexOrThrow throws when a
	 * column is missing. rate, down and position are stored as TEXT but read with getInt, so
	 * SQLite converts them, and text that is not a number reads as 0.
	 */
	public ThemeUnitRecord getUnitRecord(Cursor c) {
		ThemeUnitRecord theDownLoadItem = new ThemeUnitRecord();
		theDownLoadItem.setID(c.getString(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_ID)));
		theDownLoadItem.setCateid(c.getString(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_themeId)));
		theDownLoadItem.setName(c.getString(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_name)));
		theDownLoadItem.setTag(c.getString(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_cateTag)));
		theDownLoadItem.setDescription(c.getString(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_deccrip)));
		theDownLoadItem.setPackageName(c.getString(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_packageName)));
		theDownLoadItem.setSize(c.getString(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_size)));
		theDownLoadItem.setRate(c.getInt(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_rate)));
		theDownLoadItem.setDown(c.getInt(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_down)));
		theDownLoadItem.setDynamic((c.getString(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_dynamic))));
		theDownLoadItem.setThumbUrl(c.getString(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_thumbUrl)));
		theDownLoadItem.setSpicMainUrl(c.getString(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_spicMainUrl)));
		theDownLoadItem.setBpicSecondUrl(c.getString(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_bpicSecondUrl)));
		theDownLoadItem.setLoadItemUrl(c.getString(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_loadItemUrl)));
		theDownLoadItem.setWriter(c.getString(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_writer)));
		theDownLoadItem.setPositon(c.getInt(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_position)));
		theDownLoadItem.setUnitStatus(c.getString(c
				.getColumnIndexOrThrow(ThemeUnitRecord.TAG_unitStatus)));
		
		return theDownLoadItem;
	}

	/**
	 * Closes the cursor first and the database in finally, so the database still closes if closing
	 * the cursor throws; null or already closed arguments are skipped.
	 */
	public void close(SQLiteDatabase db, Cursor c) {
		try {
			if (c != null && !(c.isClosed()))
				c.close();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}
}
