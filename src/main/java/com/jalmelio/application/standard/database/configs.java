package com.jalmelio.application.standard.database;

/**
 * @message 管理数据库的存除固定数据
 */

public class configs {
	/** 数据库名 **/
	public static  String DataBaseName = "jalmelio_shop.db";
	/** 数据库版本 **/
	public static  int DataBaseVersion = 2;
	
	/**
	 * 数据库表
	 */
	//主题
	public static final String TABLE_THEME = "theme_table";
	//pingbao 表
	public static final String TABLE_PINGBAO = "pingbao";
	//收藏
	public static final String TABLE_COLLECT = "collectTable";
}
