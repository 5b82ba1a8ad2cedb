package com.jalmelio.application.standard.Static;

/**
 * 主题状态管理：初始，排队等候，下载请求，下载中，暂停，下载中断，完成，删除(不使用)
 * */
public class ThemeStatus {
	/**未下载*/
	public static final int ABSENT = 0;
	/**未启动*/
	public static final int INITIAL = 1;
	/**在执行请求之前等待队列*/
	public static final int QUEUEWAITING = 2;
	/**准备向服务器验证文件的获取权限*/
	public static final int DOWNREQUEST = 3;
	/**下载中*/
	public static final int DOWNLOADING = 4;
	/**暂停*/
	public static final int PAUSED = 5;
	/**因为空间不足,提醒判断下载中断*/
	public static final int INTERRUPTED = 6;
	/**完成*/
	public static final int NORMAL = 7;
	/**删除*/
	public static final int DELETE = 8;
}
