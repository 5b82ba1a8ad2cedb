/*
 * Talks to the server over HTTP for theme downloads and account actions. duandianxuchuan streams a
 * file into a ".tmp" file and resumes from that file's current length through a Range header.
 * HttpGetRequest streams a plain GET into a caller's stream. getContent is the shared GET used by
 * the login, register, logout, collect, search, update and feedback methods, which build a URL
 * from Settings.httpUrl and map JsonUtils results to the int codes below. httpPostRequest sends a
 * form POST over a connection from getHttpURLConnection, which goes through the APN proxy on
 * mobile networks. Instance state shared by these calls is the cancel flag, the content length and
 * the login flag; the session cookie lives in Settings.sessionStr.
 */
package com.jalmelio.application.standard.model.download;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.JsonUtils;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.wallpaper.activity.AvctivityMarket_Theme_Jinshang;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Http {
	private final String DEBUG_TAG = "Http";

	/**
	 * Bytes read per loop pass; each chunk written also triggers one progress callback.
	 */
	private static final int BUFFERSIZE = 1024; // 缓存

	/**
	 * Total size reported by the last download, set by both download methods.
	 */
	private long contentLength = 0;	// 下载文件大小
	/**
	 * Checked inside the duandianxuchuan read loops to stop early; each download method resets it
	 * to false at its start, so a cancel from an earlier download does not carry over.
	 */
	public boolean isCancel = false;	// 下载是否取消

	/**
	 * Holds the connection of the last HttpGetRequest; httpPostRequest uses a local connection
	 * instead.
	 */
	public HttpURLConnection urlConn = null; // GET请求

	/**
	 * Result codes below are returned by the matching request methods; each group pairs a success
	 * code with one or more failure codes.
	 */
	public static final int HTTTPENGINE_GETKEYWORDAUTOCOM_SUC = 1024;		// 搜索联想
	public static final int HTTTPENGINE_GETKEYWORDAUTOCOM_FAIL = 1025;

	public static final int HTTTP_CHECKUSERNAME_SUC = 2048;				// 验证用户名
	public static final int HTTTP_CHECKUSERNAME_FAIL = 2049;
	public static final int HTTTP_CHECKUSERNAME_NOTONLY = 2050;

	public static final int HTTTP_SETCOLLECT_SUC = 4096;				// 收藏
	public static final int HTTTP_SETCOLLECT_FAIL = 4097;
	public static final int HTTTP_SETCOLLECT_NOTLOGIN = 4098;

	public static final int HTTTP_CHECKDOWNLOADSOFTUPDATE_SUC = 4352;		// 检测有新版本下载
	public static final int HTTTP_CHECKDOWNLOADSOFTUPDATE_FAIL = 4353;

	public static final int HTTTP_USER_ACTION_FEEDBACK_SUC = 4865;			// 下载反馈
	public static final int HTTTP_USER_ACTION_FEEDBACK_FAIL = 4866;

	public static final int HTTTP_CHECKMARKETUPDATE_SUC = 4608;			// 检测Market新版本
	public static final int HTTTP_CHECKMARKETUPDATE_FAIL = 4609;

	
	public static final int HTTTP_FEEDBACK_SUC = 768;					// 意见反馈
	public static final int HTTTP_FEEDBACK_FAIL = 769;

	
	public static final int HTTTP_REGIST_SUC = 1536;					// 注册 
	public static final int HTTTP_REGIST_FAIL = 1537;
	public static final int HTTTP_REGIST_USERNAMENOTUNIQUE = 1538;

	public static final int HTTTP_LOGIN_SUC = 1792;						// 登陆
	public static final int HTTTP_LOGIN_FAIL = 1793;

	public static final int HTTTP_LOGOUT_SUC = 2304;					// 注销
	public static final int HTTTP_LOGOUT_FAIL = 2305;

	
	public static final int HTTTP_PROGRESS_MSG = 1280; 					// 下载进度
	
	/**
	 * Action values for userActionFeedback, appended to its request URL.
	 */
	public static final int HTTTP_USER_ACTION_DOWNLOAD = 0;
	public static final int HTTTP_USER_ACTION_INSTALL = 1;
	public static final int HTTTP_USER_ACTION_UNINSTALL = 2;

	/**
	 * Returned by login and userActionFeedback when the response body is empty, which is how
	 * getContent signals a failed request.
	 */
	public static final int HTTTP_HTTPFAIL = 0x9901; 					// HTTP请求失败
	
	/**
	 * 下载进度条
	 */
	ProgressCallBack progressCallBack = null;	
	/**
	 * duandianxuchuan replaces this field with its own callback argument, so a callback registered
	 * here is overwritten by the next download.
	 */
	public void registProgressCallBack(ProgressCallBack progresscallback) {
		progressCallBack = progresscallback;
	}

	/**
	 * 是否为登录请求
	 */
	private boolean isLoginHttp = false;

	/**
	 * 下载文件
	 * @param fullFileName		本地存储地址
	 * @param httpUrl			请求地址
	 * @param progressCallBack	回调接口
	 * @param moxiuiteminfo 	主题信息
	 * @return					
	 */
	public long duandianxuchuan(String fullFileName, String httpUrl, ProgressCallBack progressCallBack, ThemeItemInfo moxiuiteminfo) {
		// Later progress calls go through this field, so it must be set before the loops.
		this.progressCallBack = progressCallBack;

		isCancel = false;

		int currSize = 0;
		long count = 0; // 进度退AVCTIVITY
		// Partial data stays under ".tmp" until the download completes, so an interrupted download
		// can resume from this file's length.
		File tmpFile = new File(fullFileName + ".tmp");
		RandomAccessFile tmpAccess = null;
		InputStream input = null;
		
		try {
			// A newly created file starts at offset 0; an existing one resumes at its length, e.g.
			// 3000 bytes already on disk gives currSize 3000.
			if (tmpFile.createNewFile()) {
				currSize = 0;
			} else {
				currSize = (int) tmpFile.length();
				Elog.i("xiaogan", "================currSize》》》》》》》》》》》" + currSize);
			}
			// Mode "rwd" writes each content update to storage synchronously, so the file length
			// matches what was received if the process stops.
			tmpAccess = new RandomAccessFile(tmpFile, "rwd");
			tmpAccess.seek(currSize);	// 把进度条从上次断电位置开始
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} catch (Exception e) {
		}

		if (httpUrl != null) {
			Elog.i("Amain", ">>>>>>>>>>>>>88888888888>>>>>>>>" + httpUrl);
			try {
				HttpGet mHttpGet = new HttpGet(httpUrl);
				// Asks only for the bytes not yet stored, e.g. "bytes=3000-" when 3000 bytes are
				// already in the temp file.
				mHttpGet.addHeader("Range", "bytes=" + currSize + "" + "-");

				HttpClient client = new DefaultHttpClient();
				HttpParams httpParams = client.getParams();
				// Both connect and read timeouts come from JalmelioParam.getTimeOut().
				HttpConnectionParams.setConnectionTimeout(httpParams, JalmelioParam.getTimeOut());	// 连接超时
				HttpConnectionParams.setSoTimeout(httpParams, JalmelioParam.getTimeOut());			// 响应超时
				HttpResponse response = client.execute(mHttpGet);
				HttpEntity entity = response.getEntity();
				input = entity.getContent();

				count = 0;
				contentLength = entity.getContentLength();
				int respondCode = response.getStatusLine().getStatusCode();
				// Example: 3000 bytes on disk and a 206 reply with length 7000 give a total of
				// 10000, stored as the item's size and used as the progress maximum.
				if (respondCode == HttpStatus.SC_PARTIAL_CONTENT) {
					contentLength += currSize;	// 206只返回剩余部分，总大小加上已下载部分
				}
				// Progress calls parse this string back with Integer.valueOf.
				moxiuiteminfo.setSize(contentLength + "");
				switch (respondCode) {
				case HttpStatus.SC_OK:
					Elog.i("nimei", ">>>>>>>>>>>>>>>>>>>>>HTTP_OK");
					currSize = 0;	// 服务器忽略Range时返回整个文件，从头写起
					// Truncation drops the stale partial bytes so the file holds only the full
					// body now being sent.
					tmpAccess.setLength(0);
					byte[] buffer = new byte[BUFFERSIZE];
					while (true) {
						int len = input.read(buffer);
						// Cancel is checked before writing here, so no chunk is written after a
						// cancel.
						if (-1 == len || isCancel) {
							break;
						}
						tmpAccess.write(buffer, 0, len);
						currSize += len;
						tmpAccess.seek(currSize);

						count += len;
						// Reports bytes stored so far against the total; done is false until the
						// file is finished.
						this.progressCallBack.setCallBack(currSize, Integer.valueOf(moxiuiteminfo.getSize()),false, moxiuiteminfo);
					}
					
					input.close();
					break;
				case HttpStatus.SC_PARTIAL_CONTENT:
					Elog.i("nimei", ">>>>>>>>>>>>>>>>>>>>>HTTP_PARTIAL");
					buffer = new byte[BUFFERSIZE];
					while (true) {
						int len = input.read(buffer);
						if (-1 == len) {
							break;
						}
						tmpAccess.write(buffer, 0, len);
						currSize += len;
						tmpAccess.seek(currSize);

						count += len;
						this.progressCallBack.setCallBack(currSize, Integer.valueOf(moxiuiteminfo.getSize()),false, moxiuiteminfo);
						
						// In this branch the chunk just read is written and reported before the
						// cancel check.
						if (isCancel) {
							break;
						}
					}
					input.close();
					break;
				// Any other status counts as failure and returns -1, leaving the temp file in
				// place.
				default:
					try {
						// Reports the status only when the callback's runtime class is assignable
						// from the market activity class, so the cast to Context holds; any
						// exception from the reporting is ignored.
						if (progressCallBack.getClass().isAssignableFrom(AvctivityMarket_Theme_Jinshang.class)) {
							MobclickAgent.reportError((Context)progressCallBack, JalmelioParam.getNetWorkForWifiOrG((Context)progressCallBack)+"downlaod"+ respondCode);

						}
					} catch (ClassCastException ex) {

					} catch (Exception e) {

					}
					return -1;
				}

				// A finished download is renamed to its final name; a cancelled one keeps the temp
				// file for a later resume.
				if (!isCancel) {
					// Static wallpapers take fullFileName itself; anything else gets an ".apk"
					// suffix.
					if (moxiuiteminfo.isStaticWallpaper()) {
						File oldFile = new File(fullFileName);
						if (oldFile.exists()) {
							oldFile.delete();
						}
						tmpFile.renameTo(oldFile);

					} else {
						File oldFile = new File(fullFileName + ".apk");
						if (oldFile.exists()) {
							oldFile.delete();
						}
						// An apk temp file of 5000 bytes or less is deleted and the method returns
						// -2 without a final callback.
						if (tmpFile != null && tmpFile.length() > 5000) {
							tmpFile.renameTo(oldFile);
						} else{
							tmpFile.delete();
							return -2;
						}
					}

					// Final callback with done true; count is only the bytes received in this
					// call, e.g. 7000 for a resumed 3000/10000 download.
					this.progressCallBack.setCallBack(count, Integer.valueOf(moxiuiteminfo.getSize()),true, moxiuiteminfo);
				} else {
					// -2 marks a cancelled download, the same value as a too-small apk.
					count = -2;
				}

			} catch (ConnectTimeoutException e) {
				try {
					if (progressCallBack.getClass().isAssignableFrom(AvctivityMarket_Theme_Jinshang.class)) {
						MobclickAgent.reportError((Context)progressCallBack, JalmelioParam.getNetWorkForWifiOrG((Context)progressCallBack)+"downlaod+ConnectTimeoutException");
					}
				} catch (ClassCastException ex) {

				} catch (Exception e1) {

				}
				count = -1;
			} catch (NullPointerException e) {
				Elog.e(DEBUG_TAG, "NullPointerException");
				count = -1;
			} catch (IndexOutOfBoundsException e) {
				Elog.e(DEBUG_TAG, "IndexOutOfBoundsException");
				count = -1;
			} catch (IOException e) {
				try {
					Elog.e(DEBUG_TAG, "cancel"+e.toString());
					if (progressCallBack.getClass().isAssignableFrom(AvctivityMarket_Theme_Jinshang.class)) {
						MobclickAgent.reportError((Context)progressCallBack, JalmelioParam.getNetWorkForWifiOrG((Context)progressCallBack)+"downlaod＋IOException"+e.toString());
					}
				} catch (ClassCastException ex) {

				} catch (Exception e1) {

				}
				Elog.e(DEBUG_TAG, "IOException");
				count = -1;
			} catch (Exception e) {
				count = -1;
			} finally {
				try {
					if (input != null) {
						input.close();
					}
					if (tmpAccess != null) {
						tmpAccess.close();
					}
				} catch (IOException e) {
				}
			}
		} else {
			Elog.e(DEBUG_TAG, "Url NULL");
			count = -1;
		}

		return count;
	}

	/**
	 * 下载
	 * @param fileOutput
	 * @param httpUrl			下载地址
	 * @param progressCallBack
	 * @param moxiuiteminfo
	 * @return
	 */
	public int HttpGetRequest(FileOutputStream fileOutput, String httpUrl, ProgressCallBack progressCallBack, ThemeItemInfo moxiuiteminfo) {
		// Writes into the caller's stream and does not close it; returns bytes written, 0 for a
		// status other than 200 that reaches the switch, and -1 on a bad URL or I/O error.
		isCancel = false;

		int count = 0;

		URL url = null;
		try {
			url = new URL(httpUrl);
		} catch (MalformedURLException e) {
			Elog.e(DEBUG_TAG, "MalformedURLException");
			e.printStackTrace();
		}

		if (url != null) {
			try {
				urlConn = (HttpURLConnection) url.openConnection();
				InputStream input = urlConn.getInputStream();
				// Header length; progress is reported against it after each chunk.
				contentLength = urlConn.getContentLength();

				int respondCode = urlConn.getResponseCode();
				switch (respondCode) {
				case HttpURLConnection.HTTP_OK:
					byte[] buffer = new byte[BUFFERSIZE];
					while (true) {
						int len = input.read(buffer);

						if (-1 == len) {
							break;
						}
						fileOutput.write(buffer, 0, len);
						count += len;

						progressCallBack.setCallBack(count, contentLength, false, moxiuiteminfo);
					}
					break;
				}

				urlConn.disconnect();
			} catch (NullPointerException e) {
				Elog.e(DEBUG_TAG, "NullPointerException");
				e.printStackTrace();
				count = -1;
			} catch (IndexOutOfBoundsException e) {
				Elog.e(DEBUG_TAG, "IndexOutOfBoundsException");
				e.printStackTrace();
				count = -1;
			} catch (IOException e) {
				Elog.e(DEBUG_TAG, "IOException");
				e.printStackTrace();
				count = -1;
			}
		} else {
			Elog.e(DEBUG_TAG, "Url NULL");
			count = -1;
		}

		return count;
	}


	/**
	 * 获取地址对应内容
	 * @param url 地址
	 * @return
	 */
	public String getContent(String url) {
		// Returns the body with "\n" after each line, or an empty string on any failure; callers
		// treat an empty result as a failed request.
		StringBuilder sb = new StringBuilder();
		try {
			HttpClient client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);	// 连接时间
			HttpConnectionParams.setSoTimeout(httpParams, 5000);			// 响应时间
			// The URL is first passed through JalmelioParam.setReplace.
			HttpGet request = new HttpGet(JalmelioParam.setReplace(url));
			// Sends the stored session cookie so the server ties the request to the logged-in
			// user.
			if (Settings.sessionStr != null) {
				request.addHeader("Cookie", Settings.sessionStr);
			}
			HttpResponse response = client.execute(request);
			// Only a login request stores the session: the first Set-Cookie value up to its first
			// ';', e.g. "sid=abc; Path=/" becomes "sid=abc".
			if (isLoginHttp && response.getFirstHeader("Set-Cookie") != null) {
				Settings.sessionStr = response.getFirstHeader("Set-Cookie").getValue().split(";")[0];	// 登录时保存Session ID
			}
			HttpEntity entity = response.getEntity();
			// The body is read whatever the status code, so an error page counts as content.
			if (entity != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"), 8 * 1024);
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				reader.close();
			}
		} catch (SocketTimeoutException e) {
			Elog.i("NoConnect", e.getMessage());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Elog.i("ex", "error:" + e.getMessage().toString());
		}

		return sb.toString();
	}

	/**
	 * Me界面： 验证用户名
	 * @param userName
	 * @return
	 */
	public int checkUsername(String userName) {
		// JsonUtils.checkLogin result 0 maps to success, -2 to the not-unique code, and anything
		// else or an empty response to failure.
		int result = HTTTP_CHECKUSERNAME_FAIL;

		String content = Settings.httpUrl + userName;
		String newData = getContent(content);

		if (newData != null && newData.length() != 0) {
			int res = JsonUtils.checkLogin(newData);

			switch (res) {
			case 0:
				result = HTTTP_CHECKUSERNAME_SUC;
				break;
			case -2:
				result = HTTTP_CHECKUSERNAME_NOTONLY;
				break;
			}
		}

		return result;
	}

	/**
	 * 下载安装 检测主题更新
	 * @param data 请求地址
	 * @param themeUpdateList 
	 * @return
	 */
	public int checkDownloadThemeUpdate(String data, ArrayList<String> themeUpdateList) {
		// Success only when JsonUtils.checkDownloadThemeUpdateResult, given the list, returns 0.
		int result = HTTTP_CHECKDOWNLOADSOFTUPDATE_FAIL;

		String content = Settings.httpUrl + data;
		String newData = getContent(content);

		if (newData != null && newData.length() != 0) {
			int res = JsonUtils.checkDownloadThemeUpdateResult(newData, themeUpdateList);
			if (res == 0) {
				result = HTTTP_CHECKDOWNLOADSOFTUPDATE_SUC;
			}
		}

		return result;
	}
	
	/** 
	 * 用户行为反馈
	 * @param fileid
	 * @param action
	 */
	public int userActionFeedback(int fileid, int action) {
		int result = HTTTP_USER_ACTION_FEEDBACK_FAIL;
		int actionCode = 1020;
		// Numbers are joined as text with no separators, e.g. fileid 57 and action 1 give
		// Settings.httpUrl + "1020571".
		String content = Settings.httpUrl + actionCode + fileid + action;
		String newData = getContent(content);
		
		// The body is not parsed: any non-empty response counts as success.
		if (newData != null && newData.length() != 0) {
			int s = 0;
			if (s == 0) {
				result = HTTTP_USER_ACTION_FEEDBACK_SUC;
			}
		} else {
			result = HTTTP_HTTPFAIL;
		}

		return result;
	}
	
	/**
	 * 登出
	 * @return
	 */
	public int logout() {
		int result = HTTTP_LOGOUT_FAIL;

		int actionCode = 1015;
		String content = Settings.httpUrl + actionCode;

		String newData = getContent(content);

		if (newData != null && newData.length() != 0) {
			// JsonUtils.checkResult is checked against action code 1015; only 0 means logged out.
			int res = JsonUtils.checkResult(newData, actionCode);
			if (res == 0) {
				result = HTTTP_LOGOUT_SUC;
			}
		}

		return result;
	}

	/**
	 * 网上资源： 搜索联想
	 * @param keyWord 搜索内容
	 * @param tmpKeyWordList
	 * @return
	 */
	public int getSearchKeyWord(String keyWord, String[][] tmpKeyWordList) {
		int result = HTTTPENGINE_GETKEYWORDAUTOCOM_FAIL;

		// The keyword is trimmed, and the parsed suggestions go into tmpKeyWordList through
		// JsonUtils.prepareKeyWord.
		String content = Settings.httpUrl + keyWord.trim() + Settings.OSVersion;

		String newData = getContent(content);

		if (newData != null && newData.length() != 0) {
			int res = JsonUtils.prepareKeyWord(newData, tmpKeyWordList);
			if (res == 0) {
				result = HTTTPENGINE_GETKEYWORDAUTOCOM_SUC;
			}
		}

		return result;
	}
	
	/**
	 * Me界面： 登陆
	 * @param userName 用户名
	 * @param passWord 密码
	 * @return
	 */
	public int login(String userName, String passWord) {
		int result = HTTTP_LOGIN_FAIL;

		int actionCode = 1001;	// 登陆Action
		String content = Settings.httpUrl + userName.trim() + passWord.trim() + Settings.Model + Settings.phoneid
				+ Settings.OSVersion;

		// The flag must be set before getContent so this response's session cookie is saved, and
		// cleared right after so later requests do not overwrite the session; getContent catches
		// every exception, so the reset always runs.
		isLoginHttp = true;

		String newData = getContent(content);
		isLoginHttp = false;

		// An empty body gives HTTTP_HTTPFAIL; a body that JsonUtils.checkResult rejects for action
		// 1001 gives HTTTP_LOGIN_FAIL.
		if (newData != null && newData.length() != 0) {
			int res = JsonUtils.checkResult(newData, actionCode);
			if (res == 0) {
				result = HTTTP_LOGIN_SUC;
			}
		} else {
			result = HTTTP_HTTPFAIL;
		}

		return result;
	}
	
	/**
	 * 注册
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param email	邮箱
	 * @return
	 */
	public int regist(String userName, String passWord, String email) {
		int result = HTTTP_REGIST_FAIL;

		// The trimmed fields are concatenated with no separators.
		String content = Settings.httpUrl + userName.trim() + passWord.trim() + email.trim();
		String newData = getContent(content);
		if (newData != null && newData.length() != 0) {
			// Result 0 means registered, -2 means the user name is taken, and any other value or
			// an empty response stays HTTTP_REGIST_FAIL.
			int res = JsonUtils.checkResult(newData, 1002);
			if (res == 0 || res == -2) {
				if (res == -2) {
					result = HTTTP_REGIST_USERNAMENOTUNIQUE;
				} else {
					result = HTTTP_REGIST_SUC;
				}
			}
		}

		return result;
	}

	/**
	 * 收藏
	 * @param fileID 文件ID
	 * @param isAdd 是否添加
	 * @return
	 */
	public int setCollect(String fileID, boolean isAdd) {
		int result = HTTTP_SETCOLLECT_FAIL;
		int actionCode = 1017;

		// isAdd is appended as the text "true" or "false".
		String content = Settings.httpUrl + fileID.toString() + Boolean.valueOf(isAdd).toString();
		String newData = getContent(content);
		if (newData != null && newData.length() != 0) {
			int res = JsonUtils.checkSetCollectResult(newData, actionCode);
			// 0 means the collect change was accepted; 3004 means the user is not logged in.
			switch (res) {
			case 0:
				result = HTTTP_SETCOLLECT_SUC;
				break;
			case 3004:
				result = HTTTP_SETCOLLECT_NOTLOGIN;
				break;
			}
		}

		return result;
	}

	/**
	 * POST请求
	 * @param httpUrl 请求地址
	 * @param postBody 请求内容
	 * @return 返回内容，失败时为null
	 */
	public String httpPostRequest(String httpUrl, String postBody) {
		Elog.i("TAG","httpUrl="+ httpUrl);

		isCancel = false;
		// Returns the concatenated 200 body with line breaks dropped, an empty string for other
		// statuses that reach the switch, or null on a bad URL, I/O error or missing connection.
		String resultData = "";

		URL url = null;
		try {
			url = new URL(httpUrl);
		} catch (MalformedURLException e) {
			Elog.e(DEBUG_TAG, "MalformedURLException");
			e.printStackTrace();
		}

		if (url != null) {
			try {
				// getHttpURLConnection can return null; the resulting NullPointerException is
				// caught below and gives null.
				HttpURLConnection urlConn = getHttpURLConnection(url);
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				urlConn.setRequestMethod("POST");
				urlConn.setUseCaches(false);
				urlConn.setInstanceFollowRedirects(true);
				if (Settings.sessionStr != null) {
					//java.lang.IllegalArgumentException: newValue == null value = null name = Cookie
					urlConn.setRequestProperty("Cookie", Settings.sessionStr);
				}
				urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The method, caching, redirect and header settings must all be applied before
				// connect, because they cannot change once the connection is open.
				urlConn.connect();

				DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());

				// 写数据
				out.write(postBody.getBytes());
				out.flush();
				out.close();

				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

				int respondCode = urlConn.getResponseCode();

				switch (respondCode) {
				case HttpURLConnection.HTTP_OK:
					String inputLine;
					while ((inputLine = reader.readLine()) != null) {
						resultData += inputLine;
					}
					break;
				}

				// 注册时可以直接退出，不需要取Session ID
				String session = urlConn.getHeaderField("Set-Cookie");
				// As in getContent, the session is stored only while the login flag is set,
				// keeping the cookie text before the first ';'.
				if (isLoginHttp && session != null) {
					Settings.sessionStr = session.substring(0, session.indexOf(";"));
				}

				reader.close();
				urlConn.disconnect();

			} catch (IOException e) {
				Elog.e(DEBUG_TAG, "IOException");
				e.printStackTrace();
				resultData = null;
			} catch (NullPointerException e) {
				Elog.e(DEBUG_TAG, "urlConn is NULL");
				e.printStackTrace();
				resultData = null;
			}
		} else {
			Elog.e(DEBUG_TAG, "Url NULL");
			resultData = null;
		}

		return resultData;
	}

	/**
	 * Needs Settings.mContext to be set. A non-mobile active network connects directly. A mobile
	 * network, or no active network, goes through the preferred APN's proxy if one is set. Returns
	 * null when the APN query yields no row.
	 */
	public HttpURLConnection getHttpURLConnection(URL url) throws IOException {
		Elog.i("data", "===========1");
		ConnectivityManager mag = (ConnectivityManager) Settings.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		Elog.i("data", "===========2");

		NetworkInfo info = mag.getActiveNetworkInfo();

		HttpURLConnection connection = null;
		// 非移动网络直连，移动网络或无网络信息时按APN设置代理
		if (info != null && info.getType() != ConnectivityManager.TYPE_MOBILE) {

			connection = (HttpURLConnection) url.openConnection();
		} else {
			Uri uri = Uri.parse("content://telephony/carriers/preferapn");
			Cursor cr = Settings.mContext.getContentResolver().query(uri, null, null, null, null);

			// Only the first APN row is used; its proxy host and port build an HTTP proxy, e.g.
			// host with port "80" gives an HTTP proxy on port 80.
			if (cr != null && cr.moveToNext()) {
				cr.getString(cr.getColumnIndex("_id"));
				cr.getString(cr.getColumnIndex("apn"));
				String strProxy = cr.getString(cr.getColumnIndex("proxy"));
				String strPort = cr.getString(cr.getColumnIndex("port"));
				// A preferred APN with an empty proxy connects directly.
				if (strProxy == null || strProxy.length() == 0) {
					connection = (HttpURLConnection) url.openConnection();
				} else {
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(strProxy, Integer.valueOf(strPort)));

					connection = (HttpURLConnection) url.openConnection(proxy);
				}
			}
		}

		return connection;
	}
	
}
