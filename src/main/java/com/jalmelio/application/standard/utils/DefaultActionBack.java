/*
 * Callback for list actions; the codes below are passed to actionBack to say whether to delete,
 * download, cancel a download or change page.
 */
package com.jalmelio.application.standard.utils;

public interface DefaultActionBack {
	public static final int deleteElements = 0x1001;
	public static final int downLoadElements = 0x1002;
	public static final int cancelDownLoadElements = 0x1003;
	public static final int nextPageElements = 0x1004;
	public static final int prePageElements = 0x1005;

	public void actionBack(int action);
}
