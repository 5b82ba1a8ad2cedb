/*
 * Shows one online wallpaper from a cached category list, with its preview gallery, download and
 * apply button, share and collect buttons, and a paged comment list whose header holds all of
 * these. The screen is built from the bean that Wallpaper_DataSet holds at the current (fromTag,
 * position), and gallery swipes call actionBack to rebuild it for the next or previous index.
 * Download progress reaches the activity through setCallBack, which hands it to mhandler so that
 * changeDownView redraws the button on the UI thread. Comment pages come back through
 * appendCachedData into the same Group the adapter shows. Posting a comment first requires a weibo
 * login, whose result returns in onActivityResult and may then send the pending comment.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.ExtendsApplication;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.Static.PostMobileAgent;
import com.jalmelio.application.standard.Static.ThemeStatus;
import com.jalmelio.application.standard.adapter.WallpaperCommentAdapter;
import com.jalmelio.application.standard.adapter.WallpaperNewDetailAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.CommentInfoBean;
import com.jalmelio.application.standard.bean.CommentPageInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.classinterface.WallpaperProgressCallBack;
import com.jalmelio.application.standard.dao.CollectDataDao;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.gallery.PageGallery;
import com.jalmelio.application.standard.model.download.WallpaperDownloadManager;
import com.jalmelio.application.standard.model.download.WallpaperDownloader;
import com.jalmelio.application.standard.parsers.CommentInfoParser;
import com.jalmelio.application.standard.utils.AutoLoadCallBack;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.application.standard.utils.DefaultActionBack;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.view.ExtendsPopoWindow;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

/**
 * Acts as its own click listener, gallery page callback, download progress callback and
 * endless-list callback, so each of those paths leads back into the fields below.
 */
public class Wallpaper_Online_Detail_Activity extends Activity implements
		View.OnClickListener, DefaultActionBack, WallpaperProgressCallBack,EndlessListCallBack {

	/**
	 * Login state for the weibo API. It is shared with the application object: read in onCreate
	 * and written back in onActivityResult after a fresh login.
	 */
	private OAuthV2 oAuth;
	/**
	 * Reassigned to a new API client each time a request is made, so only the most recent
	 * request's client is held here.
	 */
	private TAPI tApi;
	/**
	 * The wallpaper now on screen. It is swapped on every page change, and its progress callback
	 * points at this activity only while a download is being tracked for it.
	 */
	private WallpaperInfoBean wallpaperInfoBean;
	private Button backBtn;
	private Gallery gallery;
	private ProgressBar loadImgPro;
	private Button downStateBtn;
	private ProgressBar downLoadPro;
	private Button shareOnlineWallpaper;
	private TextView textView;
	/**
	 * Index of the shown wallpaper inside its category cache. actionBack keeps it between 0 and
	 * the cache size minus one.
	 */
	private int position;
	/**
	 * Category key that, together with position, looks up the bean in Wallpaper_DataSet.
	 */
	private int fromTag;
	private TextView wallpaperAuthor;
	private TextView wallpaperDesc;
	private Button collectWallpaper;
	private EditText commentEditText;
	private ListView commentListView;
	private WallpaperCommentAdapter commentApdater;

	/**
	 * Scroll listener that requests the next comment page. It is created in
	 * inintOnlintThemeDetail, so it stays null when the bean lookup fails.
	 */
	private AutoLoadListener autoLoadListener = null;
	/**
	 * Reads the start index and category from the launching intent and builds the screen before
	 * copying the application's OAuth object, which the comment and login paths use later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// 点击进来时的position
		position = bundle.getInt("position");
		// 分类存储的tag
		fromTag = bundle.getInt("tag");

		loadThemeItemTheme(fromTag, position);

		ExtendsApplication eApplication = (ExtendsApplication) getApplication();
		oAuth = eApplication.oAuth;

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Rebuilds the whole screen for the wallpaper at (tag, position). It is called both at
	 * start-up and on every gallery page change.
	 */
	private void loadThemeItemTheme(int tag, int position) {
		// Detaches the previous bean's progress callback first. setCallBack does not check which
		// wallpaper is reporting, so a download of the old wallpaper would otherwise keep
		// redrawing this screen's button.
		if (wallpaperInfoBean != null) {
			wallpaperInfoBean.setProgressCallBack(null);
		}
		Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
		wallpaperInfoBean = wallpaper_DataSet.getSoftItemFromCache(tag,
				position);
		if (wallpaperInfoBean != null) {
			System.out.println("weiboid____________"
					+ wallpaperInfoBean.getWeiboid() + "------"
					+ wallpaperInfoBean.getResid());
		}
		// A missing cache entry shows an error layout instead. None of the detail views are bound
		// in that case.
		if (wallpaperInfoBean == null) {
			setContentView(R.layout.market_loading_err);
			((TextView) findViewById(R.id.text_loading_err))
					.setText(R.string.detail_loading_err);
		} else {

			inintOnlintThemeDetail();
		}
	}

	/**
	 * Inflates the detail layout, wires every button, loads or reuses the first comment page,
	 * works out the download state from the SD card and the download manager, and reports the view
	 * to the server.
	 */
	private void inintOnlintThemeDetail() {
		setContentView(R.layout.wallpaper_online_detail);
		LinearLayout mainLayout=(LinearLayout) findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);
		backBtn = (Button) findViewById(R.id.theme_back_togrid);
		backBtn.setOnClickListener(this);
		textView = (TextView) findViewById(R.id.theme_title);
		
		// The header holds the gallery, buttons, author and comment box. It is added as a list
		// header so that the whole page scrolls as a single ListView above the comments.
		LinearLayout headerView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.wallpaper_detail_head_layout, null);
		gallery = (Gallery) headerView.findViewById(R.id.theme_gallery);

		WallpaperNewDetailAdapter galleryadapter = new WallpaperNewDetailAdapter(
				this, wallpaperInfoBean);
		gallery.setAdapter(galleryadapter);
		((PageGallery) gallery).setDefaultActionBack(this);
		loadImgPro = (ProgressBar) headerView
				.findViewById(R.id.img_progress_loading);
		downLoadPro = (ProgressBar) headerView
				.findViewById(R.id.download_progress);

		downStateBtn = (Button) headerView.findViewById(R.id.theme_apply);
		downStateBtn.setOnClickListener(this);

		shareOnlineWallpaper = (Button) headerView
				.findViewById(R.id.share_online_wallpaper);
		shareOnlineWallpaper.setOnClickListener(this);
		collectWallpaper = (Button) headerView
				.findViewById(R.id.collect_wallpaper);
		collectWallpaper.setOnClickListener(this);
		// The collect button's label and icon reflect whether the resid is already stored in the
		// collection table. checkCollectOr toggles the same two looks.
		CollectDataDao collectDataDao = new CollectDataDao(this);
		if (collectDataDao.checkHasItem(wallpaperInfoBean.getResid())) {
			collectWallpaper.setText("已收藏");
			collectWallpaper.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(
							R.drawable.wallpaper_uncollect_detail_btn), null,
					null, null);
		} else {
			collectWallpaper.setText("收藏");
			collectWallpaper.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(
							R.drawable.wallpaper_collect_detail_btn), null,
					null, null);
		}

		ImageView userLogoImg = (ImageView) headerView
				.findViewById(R.id.user_logo);
		wallpaperAuthor = (TextView) headerView
				.findViewById(R.id.wallpaper_author);

		wallpaperDesc = (TextView) headerView.findViewById(R.id.wallpaer_desc);

		commentEditText = (EditText) headerView
				.findViewById(R.id.input_conmment_edit);
		commentEditText.setHintTextColor(getResources().getColor(
				R.color.wallpaper_eidt_text_hint));
		commentEditText.addTextChangedListener(mTextWatcher);
		// When the login has not timed out, the hint is personalised with the nick stored in
		// "user_info", which onActivityResult fills in after a login.
		if (!JalmelioParam.checkLoginTimeOut(this)) {
			// 判断是否已经登入过
			SharedPreferences pre = getSharedPreferences("user_info",
					MODE_PRIVATE);
			String nick = pre.getString("nick", "");
			if (nick != null && !nick.equals("")) {
				commentEditText.setHint(nick + "请参与我们的讨论");
			}
		}
		Button commitCommentBtn = (Button) headerView
				.findViewById(R.id.commit_comment_btn);
		commitCommentBtn.setOnClickListener(this);

		commentListView = (ListView) findViewById(R.id.comment_listview);
		// The header is added before setAdapter is called, which older platform versions require
		// for header views.
		commentListView.addHeaderView(headerView);
		  LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout3);
		  autoLoadListener = new AutoLoadListener(this, callBack, progress_loadNextPage);

		// The adapter's Group is always the same object as the bean's comment page group, in both
		// branches below. That is why appendCachedData can add to the bean and only needs to
		// notify the adapter.
		commentApdater = new WallpaperCommentAdapter(this);

		commentListView.setAdapter(commentApdater);
		commentListView.setOnScrollListener(autoLoadListener);
		CommentPageInfoBean commentPageInfoBean = wallpaperInfoBean
				.getCommentPageInfoBean();
		// Comments already cached on the bean are shown as they are, and paging resumes from the
		// stored next-page URL. Otherwise an empty page bean is attached and the first page is
		// fetched for this resid.
		if (commentPageInfoBean != null
				&& commentPageInfoBean.getCommentGroup() != null) {
			commentApdater.setGroup(commentPageInfoBean.getCommentGroup());
			autoLoadListener.setNextPageThemeUrl(commentPageInfoBean.getNextPageUrl());
		} else {
			CommentPageInfoBean commentPageInfoBeanC = new CommentPageInfoBean();
			Group<CommentInfoBean> groupsC = new Group<CommentInfoBean>();
			commentPageInfoBeanC.setCommentGroup(groupsC);
			wallpaperInfoBean.setCommentPageInfoBean(commentPageInfoBeanC);
			commentApdater.setGroup(groupsC);
			getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COMMENT
					+ "&resid=" + wallpaperInfoBean.getResid());
		}

		textView.setText(wallpaperInfoBean.getTitle());
		wallpaperAuthor.setText(wallpaperInfoBean.getUsername());
		wallpaperDesc.setText(wallpaperInfoBean.getDesc());

		if (wallpaperInfoBean.getUsername().equals("示例作者一")) {
			userLogoImg.setImageResource(R.drawable.wallpaper_detail_logo_one);
		} else if (wallpaperInfoBean.getUsername().equals("示例作者二")) {
			userLogoImg.setImageResource(R.drawable.wallpaper_detail_logo_two);
		} else if (wallpaperInfoBean.getUsername().equals("示例作者三")) {
			userLogoImg
					.setImageResource(R.drawable.wallpaper_detail_logo_three);
		}
		if (JalmelioParam.checkSdCardState()) {
			File localPicFile = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC
					+ wallpaperInfoBean.getResid() + "@"
					+ wallpaperInfoBean.getTitle() + ".jpg");
			// The title becomes part of the file name, so the canonical check keeps the path
			// inside the wallpaper folder before its existence is trusted.
			if (isInFolder(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC, localPicFile)
					&& localPicFile.exists()) {
				wallpaperInfoBean
						.setFile_path(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC
								+ wallpaperInfoBean.getResid() + "@"
								+ wallpaperInfoBean.getTitle() + ".jpg");
				wallpaperInfoBean.setDownState(ThemeStatus.NORMAL);
			} else {
				if (wallpaperInfoBean.getDownState() == 7) {
					wallpaperInfoBean.setDownState(ThemeStatus.ABSENT);
				}
			}
		}
		// If the download manager still has a downloader for this resid and the state is not 7,
		// progress callbacks are reattached so that a download started earlier keeps updating this
		// screen.
		WallpaperDownloader download = WallpaperDownloadManager.getInstance(
				this).getDownloader(wallpaperInfoBean.getResid());
		if (download != null && wallpaperInfoBean.getDownState() != 7) {
			wallpaperInfoBean.setProgressCallBack(this);
			System.out.println("WallpaperDownloadManagergoin");
		}
		changeDownView(wallpaperInfoBean);
		// Loads the stored login before the view report is built, presumably because
		// getParamPostData draws on it.
		JalmelioParam.getpreSetOAthor(this);
		String strParam = "&resid=" + wallpaperInfoBean.getResid()
				+ JalmelioParam.getParamPostData();
		PostMobileAgent.postMobileData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ON_DETAIL_VIEW
				+ strParam);

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The apply button either applies a file that is already downloaded
		// or drives the download state machine.
		switch (v.getId()) {
		case R.id.theme_back_togrid:
			finish();
			break;
		case R.id.theme_apply:
			// Both applying and downloading need the SD card, so nothing else happens without it.
			if (!JalmelioParam.checkSdCardState()) {
				ExtendsToast.makeText(this, R.string.theme_shopmanage_nosdka,
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				boolean hasFile = JalmelioParam.checkFileExist(wallpaperInfoBean
						.getFile_path());
				if (hasFile) {
					applyWallpaper();
					break;

				}
			}
			// The network check only shows a toast. dealDownloadMethod runs either way.
			if (!JalmelioParam.getNetWorkThemTime(this)) {
				ExtendsToast.makeText(this, "网络未连接，请连接网络下载",
						Toast.LENGTH_SHORT).show();
			}
			dealDownloadMethod(wallpaperInfoBean);

			break;
		case R.id.share_online_wallpaper:
			ShareMoreNSN();
			break;
		case R.id.collect_wallpaper:
			checkCollectOr();
			break;
		case R.id.commit_comment_btn:
			if (!JalmelioParam.getNetWorkThemTime(this)) {
				ExtendsToast.makeText(this, "网络未连接，请连接网络下载", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Hiding the keyboard is wrapped in a catch-all because getCurrentFocus can return
				// null when no view has focus.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}
				MobclickAgent.onEvent(Wallpaper_Online_Detail_Activity.this,
						"clickCommit");
				postEditTextContent();

			}
			break;

		}
	}

	/**
	 * Runs on the thread that created the activity, so download callbacks from other threads end
	 * up here before any view is touched.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The only message sent is the one built in setCallBack. Its what value is used as the
			// match key.
			case 4369:
				boolean isFinish = msg.getData().getBoolean("isFinish");
				// On completion the wallpaper is flagged as a local change, the download is
				// reported with its resid, and the state becomes NORMAL. Every message, finished
				// or not, then redraws the button.
				if (isFinish) {

					JalmelioParam.isLocalChange = true;
					String strParam = "&resid="
							+ wallpaperInfoBean.getResid()
							+ JalmelioParam.getParamPostData();
					PostMobileAgent
							.postMobileData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_DOWNLOAD
									+ strParam);

					wallpaperInfoBean.setDownState(ThemeStatus.NORMAL);
				}
				changeDownView(wallpaperInfoBean);

				break;

			}
		}
	};
	private void notityChangecCommentListVew() {
	}
	/**
	 * Registers this activity for progress, then acts on the current state before redrawing the
	 * button.
	 */
	private void dealDownloadMethod(WallpaperInfoBean wallpaperInfoBean) {
		WallpaperDownloadManager downLoadManager = WallpaperDownloadManager
				.getInstance(this);
		wallpaperInfoBean.setProgressCallBack(this);
		// States 0, 1, 5, 6 and 7 start a download; 2, 3 and 4 pause it; 8 deletes it. Any other
		// value only triggers the redraw.
		switch (wallpaperInfoBean.getDownState()) {
		case 0:
		case 1:
		case 5:
		case 6:
		case 7:
			downLoadManager.start(wallpaperInfoBean);
			break;
		case 2:
		case 3:
		case 4:
			downLoadManager.pause(wallpaperInfoBean.getResid());
			break;
		case 8:
			downLoadManager.del(wallpaperInfoBean.getResid());
			break;
		default:
			break;
		}
		changeDownView(wallpaperInfoBean);
	}

	/**
	 * Maps the bean's download state onto the button label and progress bar. States not listed
	 * leave the views as they were.
	 */
	private void changeDownView(WallpaperInfoBean wallpaperBean) {
		switch (wallpaperBean.getDownState()) {
		case 0:
		case 6:
		case 8:
			downStateBtn
					.setText(R.string.theme_shop_theme_downloading);
			downLoadPro.setVisibility(View.GONE);
			break;
		case 3:
			downStateBtn.setText("取消");
			downLoadPro.setVisibility(View.VISIBLE);
			break;
		case 4:
			// The percentage is skipped when the file size is 0, which avoids division by zero.
			// For example, 3,000,000 of 4,000,000 bytes gives 300,000,000 / 4,000,000 = 75. Values
			// above 100 are clamped.
			if (wallpaperBean.getFilesize() != 0) {
				int pro = (int) (wallpaperBean.getCompelete_size() * 100 / wallpaperBean
						.getFilesize());
				if (pro > 100) {
					pro = 100;
				}
				downLoadPro.setVisibility(View.VISIBLE);
				downLoadPro.setProgress(pro);
				downStateBtn.setText("取消");
			}
			break;
		// State 5 resets the button to the download label and clears and hides the bar.
		case 5:
			downStateBtn.setText("下载");
			downLoadPro.setVisibility(View.GONE);
			downLoadPro.setProgress(0);
			break;
		// State 7 shows the use-wallpaper label, hides the bar, and may show the one-time download
		// tip.
		case 7:
			if (wallpaperInfoBean.getResid() == wallpaperBean.getResid()) {
				downStateBtn
						.setText(R.string.jingshan_dyc_wallpaper_use);
			}
			downLoadPro.setVisibility(View.GONE);
			setDownloadTip();
			break;
		}
	}

	/**
	 * Counts visits to state 7 in the "jalmelio_wallpaper" prefs and shows a popup once. The
	 * counter only advances once it is already at least 1, and the tip flag it writes stops all
	 * further counting.
	 */
	public void setDownloadTip() {
		boolean isTip = JalmelioParam
				.isHaveDownloadTip(Settings.mContext);
		if (!isTip) {
			int num = JalmelioParam
					.getHaveDownloadNum(Wallpaper_Online_Detail_Activity.this);
			if (num >= 1) {
				SharedPreferences sharePre = getSharedPreferences(
						"jalmelio_wallpaper", MODE_PRIVATE);
				sharePre.edit().putInt("havedownloadnum", num + 1).commit();

				// With a stored count of 10, num + 1 = 11 > 10, so the popup shows on that call if
				// isCreateOneChange is false, and havedownloadtip is then set to true.
				if (num + 1 > 10
						&& !JalmelioParam
								.isCreateOneChange(Wallpaper_Online_Detail_Activity.this)) {
					new ExtendsPopoWindow(
							Wallpaper_Online_Detail_Activity.this).toToast(1,
							5500);
					sharePre.edit().putBoolean("havedownloadtip", true)
							.commit();
				}

			}
		}
	}

	/**
	 * Can be called from the download machinery on any thread, so it only packs the finish flag
	 * and resid into a Message for mhandler. The handler reads only the flag.
	 */
	@Override
	public void setCallBack(long countInBit, long allSize, boolean isFinish,
			WallpaperInfoBean moxiutiteminfo) {
		try {
			Message m = new Message();
			Bundle b = new Bundle();
			b.putBoolean("isFinish", isFinish);
			b.putString("resid", moxiutiteminfo.getResid());
			m.setData(b);
			m.what = 4369;
			mhandler.sendMessage(m);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void applyWallpaper() {
		JalmelioParam.useWallPaper(wallpaperInfoBean,this);

	}

	/**
	 * Builds a send intent with the title as subject and, when a description exists, a longer text
	 * that includes it. Where a local image is found, the file is attached as well.
	 */
	private void ShareMoreNSN() {
		MobclickAgent.onEvent(this, "shareWallpaper");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		String shareText = wallpaperInfoBean.getTitle();
		if (shareText != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, shareText);
		}
		String description = wallpaperInfoBean.getDesc();
		if(description!=null&&!description.equals("")){
			shareText = "从魔秀壁纸 #发现美图#" + shareText + "  : " + description
					+ "http://short.example/bizhi";
		}
		
		if (shareText != null) {
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
		}
		try {

			// Prefers the "wallpaper" + resid + "@" + title file and falls back to a file named
			// after the title alone. If neither passes isInFolder and exists, only text is shared.
			File sharePicFile = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC
					+ "wallpaper" + wallpaperInfoBean.getResid() + "@"
					+ wallpaperInfoBean.getTitle());

			if (sharePicFile != null
					&& isInFolder(JalmelioParam.JALMELIO_FOLDER_THEME_PIC, sharePicFile)
					&& sharePicFile.exists()) {
				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(sharePicFile));
			} else {
				File sharePicFileThumb = new File(
						JalmelioParam.JALMELIO_FOLDER_THEME_PIC
								+ wallpaperInfoBean.getTitle());
				if (isInFolder(JalmelioParam.JALMELIO_FOLDER_THEME_PIC, sharePicFileThumb)
						&& sharePicFileThumb.exists()) {
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(sharePicFileThumb));
				}
			}

		} catch (Exception e) {
			Elog.i("xx", e.toString());
		}
		startActivity(Intent.createChooser(intent, "Share your wallpaper"));
	}

	/**
	 * Compares canonical paths so that "..", symlinks and similar names cannot lead outside the
	 * folder. The trailing separator stops "/a/pics" from matching "/a/pics2/x.jpg". For example,
	 * "/a/pics/../b.jpg" becomes "/a/b.jpg", which fails the check.
	 */
	private static boolean isInFolder(String folder, File file) {
		try {
			String base = new File(folder).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the folder.
			return false;
		}
	}

	/**
	 * Called by PageGallery when the user swipes past the ends of the current item. It moves
	 * position by one and rebuilds the screen, or shows a toast at either boundary.
	 */
	@Override
	public void actionBack(int state) {
		switch (state) {
		case nextPageElements:
			Wallpaper_DataSet shopdata_source = Wallpaper_DataSet.getInstance();
			int tagSize = shopdata_source
					.getWallpaperByTagCacheCount(fromTag);
			
			// With 10 cached items, position 9 gives 9 <= 9, so the last-item toast shows and
			// position stays at 9.
			if ((tagSize - 1) <= position) {
				ExtendsToast.makeText(this,
						getString(R.string.theme_shop_the_lasttheme),
						Toast.LENGTH_SHORT).show();
				return;
			}
			position++;

			break;
		case prePageElements:
			// At position 0 the first-item toast shows and the screen is not rebuilt.
			if (position <= 0) {
				ExtendsToast.makeText(this,
						getString(R.string.theme_shop_the_firsttheme),
						Toast.LENGTH_LONG).show();
				position = 0;
				return;
			}
			position--;

			break;
		}
		loadThemeItemTheme(fromTag, position);
	}

	/**
	 * Fetches one comment page on a separate thread with CommentInfoParser. The parsed page
	 * returns through appendCachedData. Failures to start the thread are ignored, so the list
	 * simply stays as it was.
	 */
	protected void getNetworkData(String url) {
		try {
			GetCommonThread thread = new GetCommonThread(this,new CommentInfoParser(), url);
			thread.start();

		} catch (RejectedExecutionException e) {

		} catch (Exception e) {

		}
	}
	
	/**
	 * Called by AutoLoadListener when the list scrolls to its end, with the next-page URL it was
	 * last given.
	 */
	private AutoLoadCallBack callBack = new AutoLoadCallBack() {

		@Override
		public void execute(String url, String nextPageUrl,
				LinearLayout progress) {
			undateAdapterDate(nextPageUrl, progress);			
		}
	};
	
	private void undateAdapterDate(String nextPageUrl, LinearLayout progress) {
    	
		// A non-empty next-page URL marks the listener as loading and requests the comment URL for
		// this resid with the page part appended after "&". An empty or null URL means there are
		// no more pages and clears the loading state.
		if (nextPageUrl != null && !nextPageUrl.equals("")) {				
			autoLoadListener.setLoading(true);
			autoLoadListener.loadingViewVisible(true);
			getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COMMENT + "&resid="
					+ wallpaperInfoBean.getResid() + "&"+ nextPageUrl);
		} else {			
			autoLoadListener.setLoading(false);
			autoLoadListener.loadingViewVisible(false);			
		}	
    }

	/**
	 * Receives a parsed comment page. New comments are appended to the bean's group, which is the
	 * group the adapter shows, and the next-page URL is stored on the bean and passed to the
	 * listener. Loading is cleared even when the page is null.
	 */
	@Override
	public void appendCachedData(BeanInterface t) {
		CommentPageInfoBean commentPageInfo = (CommentPageInfoBean) t;
		if (commentPageInfo != null) {
			if (commentPageInfo.getCommentGroup() != null
					&& commentPageInfo.getCommentGroup().size() > 0) {
				wallpaperInfoBean.getCommentPageInfoBean().getCommentGroup()
						.addAll(commentPageInfo.getCommentGroup());
			}
			wallpaperInfoBean.getCommentPageInfoBean().setNextPageUrl(
					commentPageInfo.getNextPageUrl());
			autoLoadListener.setNextPageThemeUrl(commentPageInfo.getNextPageUrl());
			commentApdater.notifyDataSetChanged();

		}
		autoLoadListener.setLoading(false);
		autoLoadListener.loadingViewVisible(false);
	}
	

	/**
	 * Toggles the collection: removes the resid if it is stored, otherwise inserts the whole bean.
	 * The button text and icon are switched to match, using the same two looks as in
	 * inintOnlintThemeDetail.
	 */
	private void checkCollectOr() {
		CollectDataDao collectDataDao = new CollectDataDao(this);
		if (collectDataDao.checkHasItem(wallpaperInfoBean.getResid())) {
			collectDataDao.deleteDataById(wallpaperInfoBean.getResid());
			collectWallpaper.setText("收藏");
			collectWallpaper.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(
							R.drawable.wallpaper_collect_detail_btn), null,
					null, null);
		} else {
			collectWallpaper.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(
							R.drawable.wallpaper_uncollect_detail_btn), null,
					null, null);
			collectDataDao.insert(wallpaperInfoBean);
			collectWallpaper.setText("已收藏");
			System.out.println("222222222s");
		}
	}

	// 监听评论内容，限制140字
	TextWatcher mTextWatcher = new TextWatcher() {
		// Last text seen by onTextChanged, which afterTextChanged checks against the 140-character
		// limit.
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// When the text exceeds 140 characters, the character just before the cursor is removed.
		// For example, typing the 141st character at the end deletes range 140..141.
		public void afterTextChanged(Editable s) {
			editStart = commentEditText.getSelectionStart();
			editEnd = commentEditText.getSelectionEnd();
			if (temp.length() > 140) {
				ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this,
						"您输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				commentEditText.setText(s);
				commentEditText.setSelection(tempSelection);
			}

		}

	};

	/**
	 * Posting needs a valid login. A timed-out login always opens the login page, whether or not
	 * text was entered, and the comment is resumed in onActivityResult. Otherwise empty text only
	 * shows a toast.
	 */
	private void postEditTextContent() {
		String commentContent = commentEditText.getText().toString();
		if (commentContent != null && !commentContent.equals("")) {
			if (JalmelioParam.checkLoginTimeOut(this)) {
				loginIntentWeibo();
			} else {
				reAddWeibo(commentContent);
			}
		} else {
			if (JalmelioParam.checkLoginTimeOut(this)) {
				loginIntentWeibo();
			} else {
				ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this,
						"请输入评论哦～", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Closes the shared OAuth HTTP connection and opens the authorisation web view with the
	 * current OAuth object. Request code 1 is what onActivityResult matches.
	 */
	private void loginIntentWeibo() {
		MobclickAgent.onEvent(Wallpaper_Online_Detail_Activity.this, "loginWallpaper");
		OAuthV2Client.getQHttpClient().shutdownConnection();
		Intent intent = new Intent(Wallpaper_Online_Detail_Activity.this,
				OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		startActivityForResult(intent, 1);

	}

	/**
	 * Handles only request 1 with result code 2, taking the returned OAuth object as the new login
	 * for both this activity and the application.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 2) {

			ExtendsApplication eApplication = (ExtendsApplication) getApplication();
			OAuthV2 appOAuth = (OAuthV2) data.getExtras().getSerializable(
					"oauth");
			eApplication.oAuth = appOAuth;
			oAuth = appOAuth;
			// An empty access token counts as a failed login, and nothing is stored.
			if (oAuth.getAccessToken() == null
					|| oAuth.getAccessToken().equals("")) {
				ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this,
						"登入失败,请重新登入", Toast.LENGTH_SHORT).show();
			} else {

				// After the token is saved, the user profile is fetched off the UI thread. Its
				// fields are stored under "user_info", where the comment hint and comment author
				// read "nick".
				JalmelioParam.setOAthorforPre(
						Wallpaper_Online_Detail_Activity.this, oAuth);
				// The profile request goes to the network, so it runs on its own thread and what
				// follows it on screen is posted back to the UI thread.
				new Thread() {
					@Override
					public void run() {
						super.run();
						UserAPI userAPI = new UserAPI("2.a");
						try {
							SharedPreferences pre = getSharedPreferences("user_info",
									MODE_PRIVATE);
							SharedPreferences.Editor editor = pre.edit();
							String repsonse = userAPI.info(oAuth, "json");
							System.out.println("repsonse=====" + repsonse);

							JSONObject jsonObject = new JSONObject(repsonse);
							String errcode = jsonObject.getString("errcode");
							// Any errcode other than "0" ends the thread without a message to the
							// user.
							if (!errcode.equals("0")) {
								return;
							} else {
								MobclickAgent.onEvent(Wallpaper_Online_Detail_Activity.this, "loginWallpaperSu");
								JSONObject dataJson = jsonObject.getJSONObject("data");
								String name = dataJson.getString("name");
								String nick = dataJson.getString("nick");
								int birth_year = dataJson.getInt("birth_year");
								int birth_month = dataJson.getInt("birth_month");
								int birth_day = dataJson.getInt("birth_day");
								int sex = dataJson.getInt("sex");
								editor.putString("name", name);
								editor.putString("nick", nick);
								editor.putInt("sex", sex);
								editor.putInt("birth_year", birth_year);
								editor.putInt("birth_month", birth_month);
								editor.putInt("birth_day", birth_day);
								editor.commit();
								System.out.println("dataJson" + name + " " + nick
										+ "__nick_____" + birth_year + "---birth_year--");

								// UI work after a successful profile fetch: a toast, then either
								// posting the comment the user had typed before logging in or
								// personalising the hint with the new nick.
								mhandler.post(new Runnable() {
									@Override
									public void run() {
										if (dataJson == null || dataJson.equals("null")|| dataJson.equals("")) {
											ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
										}else {
											ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this, "登录成功，参与更多评论", Toast.LENGTH_SHORT).show();
										}
										String commentContent = commentEditText.getText().toString();
										if (commentContent != null && !commentContent.equals("")) {
											reAddWeibo(commentContent);
										}else{
											commentEditText.setHint(nick + "请参与我们的讨论");
										}
									}
								});

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						userAPI.shutdownConnection();
					}
				}.start();

			}

		}
	}

	private void updateToken() {
		tApi = new TAPI(
				"https://open.t.qq.com/cgi-bin/access_token");
		try {

			String ip = JalmelioParam.getLocalIpAddressNew();

			if (ip != null && ip.equals("")) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		tApi.shutdownConnection();
	}

	private void commentWeibo(final String content) {
		tApi = new TAPI("2.a");
		try {
			String ip = JalmelioParam.getLocalIpAddressNew();
			if (ip == null || ip.equals("")) {
				ip = "127.0.0.1";
			}
			if (wallpaperInfoBean.getWeiboid() == null
					|| wallpaperInfoBean.getWeiboid().equals("")
					|| wallpaperInfoBean.getWeiboid().equals("null")) {
				ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this,
						"暂不能评论，此图尚未发布到微博", Toast.LENGTH_SHORT).show();
				return;
			}
			String reponse = tApi.comment(oAuth, "json", content
					+ "http://short.example/bizhi", ip, wallpaperInfoBean
					.getWeiboid());

			JSONObject jsonObject = new JSONObject(reponse);
			String errcode = jsonObject.getString("errcode");
			if (errcode.equals("0")) {
				CommentInfoBean commentInfoBean = new CommentInfoBean();
				commentInfoBean.setComment_content(content);
				SharedPreferences pre = getSharedPreferences("user_info",
						MODE_PRIVATE);
				String nick = pre.getString("nick", "nick");
				commentInfoBean.setComment_author(nick);
				commentInfoBean.setComment_time(System.currentTimeMillis());
				commentApdater.getGroup().add(0, commentInfoBean);
				commentApdater.notifyDataSetChanged();

				ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this,
						"微博评论成功～", Toast.LENGTH_SHORT).show();
				String strParam = "&resid="
						+ wallpaperInfoBean.getResid()
						+ "&content="
						+ JalmelioParam.setReplace(commentInfoBean
								.getComment_content()) + JalmelioParam.getParamPostData();
				PostMobileAgent
						.postMobileData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COMMENT_ADD
								+ strParam);
				System.out.println(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COMMENT_ADD
						+ strParam);
				commentEditText.setText("");
				commentEditText.setHint(nick + "请参与我们的讨论");
			} else {
				ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this,
						"微博评论失败,请重新评论～", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		tApi.shutdownConnection();
	}

	/**
	 * Sends the comment as a reply to the wallpaper's weibo post. Wallpapers whose weiboid is
	 * null, empty or "null" cannot be commented on and are refused before any network call.
	 */
	private void reAddWeibo(final String content) {
		if (wallpaperInfoBean.getWeiboid() == null
				|| wallpaperInfoBean.getWeiboid().equals("")
				|| wallpaperInfoBean.getWeiboid().equals("null")) {
			ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this,
					"暂不能评论，此图尚未发布到微博", Toast.LENGTH_SHORT).show();
			return;
		}
		// The client is stored in the field before the thread starts, and the thread reads it from
		// there.
		tApi = new TAPI("2.a");
		// The reply goes to the network, so it is sent from its own thread and the result
		// is shown back on the UI thread.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// A null local IP falls back to the loopback address.
					String ip = JalmelioParam.getLocalIpAddressNew();
					if (ip == null) {
						ip = "127.0.0.1";
					}

					String reponse = tApi.reAdd(oAuth, "json", content
							+ "http://short.example/bizhi", ip, wallpaperInfoBean
							.getWeiboid());
					JSONObject jsonObject = new JSONObject(reponse);
					String errcode = jsonObject.getString("errcode");
					// The response is parsed on the worker thread, but the list, toasts and edit
					// box are updated on the handler's thread.
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							// On success the comment is shown at the top of the list (index 0)
							// with the stored nick and the current time, reported to the server
							// with its resid and escaped content, and the input box is cleared.
							if (errcode.equals("0")) {
								CommentInfoBean commentInfoBean = new CommentInfoBean();
								commentInfoBean.setComment_content(content);
								SharedPreferences pre = getSharedPreferences("user_info",
										MODE_PRIVATE);
								String nick = pre.getString("nick", "nick");
								commentInfoBean.setComment_author(nick);
								commentInfoBean.setComment_time(System.currentTimeMillis());
								commentApdater.getGroup().add(0, commentInfoBean);
								commentApdater.notifyDataSetChanged();

								ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this,
										"微博评论成功～", Toast.LENGTH_SHORT).show();
								String strParam = "&resid="
										+ wallpaperInfoBean.getResid()
										+ "&content="
										+ JalmelioParam.setReplace(commentInfoBean
												.getComment_content()) + JalmelioParam.getParamPostData();
								PostMobileAgent
										.postMobileData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COMMENT_ADD
												+ strParam);
								System.out.println(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COMMENT_ADD
										+ strParam);
								commentEditText.setText("");
								commentEditText.setHint(nick + "请参与我们的讨论");
							} else {
								ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this,
										"微博评论失败,请重新评论～", Toast.LENGTH_SHORT).show();
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void getThisWeiboInfo(final String id) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				tApi = new TAPI("2.a");
				try {
					JalmelioParam.getLocalIpAddressNew();
					String reponse = tApi.show(oAuth, "json", id);
					System.out.println("data show========" + reponse);

				} catch (Exception e) {
				}
			}

		}.start();
	}

}
