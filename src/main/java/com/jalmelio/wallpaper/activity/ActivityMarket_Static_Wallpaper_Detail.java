/*
 * Shows one wallpaper item from the shared Theme_DataSet cache. From that screen the user can page
 * to neighbouring items and download, cancel, apply, share or delete the current one. onCreate
 * reads the intent extras and, only when "iscoming" is 4098, calls onLineInint. That leads to
 * loadThemeItemTheme, which fills jalmeLioItemInfo and, when a network connection is reported,
 * calls inintOnlintThemeDetail. inintOnlintThemeDetail inflates the detail layout, wires the
 * shared click listener and finishes in setViewData. Download progress and results come back
 * through setCallBack and actionBack, which redraw the download area via setViewByUnitStatus; tag
 * and position are shared by loading, paging and sharing.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.GalleryAdapter;
import com.jalmelio.application.standard.adapter.StaticWallpaperDetailAdapter;
import com.jalmelio.application.standard.bean.LocalThemeItem;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.classinterface.InstallStatusCallBack;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;
import com.jalmelio.application.standard.datapool.Theme_DataSet;
import com.jalmelio.application.standard.gallery.PageGallery;
import com.jalmelio.application.standard.model.download.DownloadManager;
import com.jalmelio.application.standard.model.download.DownloadUnit;
import com.jalmelio.application.standard.utils.DefaultActionBack;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.ManageUtils;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.utils.Tools;
import com.jalmelio.application.standard.view.AppUpdateDialog;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callback interfaces so the gallery, Tools and the download unit can call back
 * into this screen; setCallBack and actionBack are the entry points shown.
 */
public class ActivityMarket_Static_Wallpaper_Detail extends Activity implements InstallStatusCallBack,
		ProgressCallBack, DefaultActionBack {

	private static final int GET_DETAILERR = 0x110;
	private static final int GET_DETAILOK = 0x111;
	private static final String LOG_TAG = "ActivityMarket_Theme_Detail";
	public static final int JALMELIO_DELAY_TIME = 100;
	private static final int JALMELIO_THEME_DELETE_SUCCESS = 0x001;
	/**
	 * Static, so a list stored through setResIdsCreen is shared by every instance and is readable
	 * through getResIdsCreen without an activity reference.
	 */
	private static List<Drawable> resIdsCreen = null;

	private LinearLayout linearLayout_download;
	private Gallery gallery;
	private TextView wallpaperDesTxt;
	private TextView online_ThemeName;

	private TextView online_themeWriter;
	private TextView online_themeSize;
	private TextView online_themeDownLoadCount;
	private RatingBar online_themeStar;

	private Button online_themeDownButton;

	private Button online_btn_back;
	private Button online_priImageView;
	private Button online_nextImageView;
	private ProgressBar progressbar;

	private ImageView btn_onlineThemedelete;
	private ProgressBar progress_loading_gallery;
	private List<String> names = new ArrayList<String>();
	private List<String> labels = new ArrayList<String>();
	private LocalThemeItem listLocalTheme;
	private ThemeItemInfo jalmeLioItemInfo;
	/**
	 * Filled from the "iscoming" extra; onCreate loads content only for 4098, and getGalleryView
	 * compares it with 4097 to pick an adapter branch.
	 */
	private int isComeFrom = 0;
	int curenid;
	/**
	 * Index of the shown item within the cache list for tag; prePage, nextPage and the share
	 * handler move or clamp it.
	 */
	private int position = 0;
	/**
	 * Only 4099 makes loadThemeItemTheme read the item from the cache.
	 */
	private int isfrom = 0;
	/**
	 * Cache key passed to Theme_DataSet for lookups and counts; getGalleryView also compares it
	 * with 4099 to choose the gallery adapter.
	 */
	private int tag = 0;

	/**
	 * Drawables for the gallery; loadThemeItemTheme clears it for each new item, onResume
	 * re-attaches the adapter when it is non-empty, and onDestroy nulls it.
	 */
	List<Drawable> resIds = new ArrayList<Drawable>();

	private String packageName = "";

	private String apkPath = "";

	private String online_pn = "";
	private String themeName = "";
	private String themeId = "";

	private Boolean isComeFromNotification = false;

	BaseAdapter galleryadapter = null;

	/**
	 * Download unit of the current item as last read by setViewByUnitStatus; the download button
	 * handler uses its state to choose between cancel and start.
	 */
	private DownloadUnit unit;

	/**
	 * Built by setViewData as main image URL, second image URL, then package name.
	 */
	String[] onlineImageUrl;

	private Button shareWapaperBtn;

	private TextView progressNum;
	String ApkpackageName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// getInt is called on the bundle directly, so the launching intent must carry extras.
		Bundle aBundle = this.getIntent().getExtras();
		isComeFrom = aBundle.getInt("iscoming");
		tag = aBundle.getInt("tag");
		// For any other isComeFrom value no content view is set and the screen stays empty.
		switch (isComeFrom) {
		case 4098:

			position = aBundle.getInt("positon");
			online_pn = aBundle.getString("packageName");
			themeName = aBundle.getString("themeName");
			isfrom = aBundle.getInt("isfrom");

			onLineInint();

			break;
		}

	}

	/**
	 * Picks and attaches the gallery adapter. A tag other than 4099 uses
	 * StaticWallpaperDetailAdapter over the current item; tag 4099 uses GalleryAdapter over either
	 * the local item's drawables or the URL array.
	 */
	private void getGalleryView() {

		// The path fields are refreshed only when a local item is present; otherwise they keep
		// their earlier values.
		if (listLocalTheme != null) {
			packageName = listLocalTheme.getPackageName();
			apkPath = listLocalTheme.getThemeAbultePath();
		}
		if (isComeFrom == 4097) {

			if (tag != 4099) {

				galleryadapter = new StaticWallpaperDetailAdapter(ActivityMarket_Static_Wallpaper_Detail.this,
						jalmeLioItemInfo);
				gallery.setAdapter(galleryadapter);
				((PageGallery) gallery).setDefaultActionBack(ActivityMarket_Static_Wallpaper_Detail.this);
				((StaticWallpaperDetailAdapter) galleryadapter).loadprogress = progress_loading_gallery;
			} else {

				galleryadapter = new GalleryAdapter(ActivityMarket_Static_Wallpaper_Detail.this,
						listLocalTheme);

				resIds = listLocalTheme.getListDrawable();
				// setAdapter also rebuilds the page indicator for the local drawables.
				setAdapter(galleryadapter, resIds);

			}

		} else {
			if (tag != 4099) {
				galleryadapter = new StaticWallpaperDetailAdapter(ActivityMarket_Static_Wallpaper_Detail.this,
						jalmeLioItemInfo);
				gallery.setAdapter(galleryadapter);
				((PageGallery) gallery).setDefaultActionBack(ActivityMarket_Static_Wallpaper_Detail.this);
				((StaticWallpaperDetailAdapter) galleryadapter).loadprogress = progress_loading_gallery;
			} else {
				galleryadapter = new GalleryAdapter(ActivityMarket_Static_Wallpaper_Detail.this,
						onlineImageUrl, gallery, progress_loading_gallery);
			}
		}

	}

	/**
	 * Builds one indicator dot per adapter item and installs a selection listener that marks the
	 * dot at the selected index. For example, with 3 items and position 1 selected, dot 1 gets
	 * market_gallery_no and dots 0 and 2 get market_gallery_select.
	 */
	public void onClick() {
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				LinearLayout oLayout = (LinearLayout) findViewById(R.id.indicator);
				if (gallery != null
						&& ((gallery.getAdapter()).getCount()) != 0) {
					for (int i = 0; i < (gallery.getAdapter()).getCount(); i++) {
						// Relies on the indicator holding one child per adapter item, which the
						// loop below creates.
						ImageView oView = (ImageView) oLayout.getChildAt(i);
						oView.setImageResource(position == i ? R.drawable.market_gallery_no
								: R.drawable.market_gallery_select);
					}
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		LinearLayout oLayout = (LinearLayout) findViewById(R.id.indicator);
		// Cleared first so repeated calls, such as from onResume, do not add dots beyond the item
		// count.
		oLayout.removeAllViews();
		int count = gallery.getAdapter().getCount();

		for (int i = 0; i < count; i++) {
			ImageView oView = new ImageView(this);
			oView.setImageResource(R.drawable.market_gallery_select);
			oLayout.addView(oView);
		}
	}

	/**
	 * Stores the drawable list, attaches the adapter and rebuilds the indicator; used by
	 * getGalleryView and onResume.
	 */
	public void setAdapter(BaseAdapter galleryadapter, List<Drawable> resIds2) {
		this.resIds = resIds2;
		gallery.setAdapter(galleryadapter);
		onClick();
	}

	public static List<Drawable> getResIdsCreen() {
		return resIdsCreen;
	}

	public void setResIdsCreen(List<Drawable> resIdsCreen) {
		ActivityMarket_Static_Wallpaper_Detail.resIdsCreen = resIdsCreen;
	}

	private void onLineInint() {
		// The loading layout stays until loadThemeItemTheme replaces it with the error or detail
		// layout.
		this.setContentView(R.layout.market_loading);
		loadThemeItemTheme(tag, position);
	}

	/**
	 * Used for the first load and for every page change; the cache lookup uses the isfrom field,
	 * not the parameters.
	 */
	private void loadThemeItemTheme(int tag, int position) {
		Theme_DataSet shopdata_source = Theme_DataSet.getInstance();

		switch (isfrom) {
		case 4099:
			jalmeLioItemInfo = shopdata_source.getSoftItemFromCache(tag, position);
			break;
		}
		// Only an isfrom value of 4099 fills the item from the cache. Any other value leaves
		// jalmeLioItemInfo as it was, which on first load shows the error layout.
		if (jalmeLioItemInfo == null) {
			this.setContentView(R.layout.market_loading_err);
			TextView txTextView = (TextView) findViewById(R.id.text_loading_err);
			txTextView.setText(R.string.detail_loading_err);
		} else {
			if (resIds != null && resIds.size() != 0) {
				// Drops the previous item's drawables before the new item is shown.
				resIds.clear();
			}
			boolean conStatus = Settings.getNetworkConnectionStatus(this);
			// Without a network only a toast is shown, and whatever layout is already showing
			// stays.
			if (!conStatus) {
				ExtendsToast.makeText(this,
						this.getString(R.string.jalmelio_check_nonetwork),
						Toast.LENGTH_SHORT).show();
			} else {
				inintOnlintThemeDetail();
			}
		}
	}

	/**
	 * setContentView replaces the whole layout, so every view reference looked up here belongs to
	 * the new page, and buttons disabled on an earlier page come back enabled.
	 */
	private void inintOnlintThemeDetail() {
		this.setContentView(R.layout.market_onlinetheme_detail_temp);
		linearLayout_download = (LinearLayout) findViewById(R.id.down_status_change);
		gallery = (Gallery) findViewById(R.id.theme_gallery);
		wallpaperDesTxt = (TextView) findViewById(R.id.wallpaer_desc);
		online_btn_back = (Button) findViewById(R.id.theme_back_togrid);
		online_ThemeName = (TextView) findViewById(R.id.theme_title);
		online_priImageView = (Button) findViewById(R.id.theme_pre_goin);
		online_nextImageView = (Button) findViewById(R.id.theme_next_goin);

		online_ThemeName.setText(jalmeLioItemInfo.getName());
		online_pn = jalmeLioItemInfo.getPackageName();
		themeName = jalmeLioItemInfo.getName();
		themeId = jalmeLioItemInfo.getResid();

		String name = jalmeLioItemInfo.getAbsoulutName();
		File file = new File(name);

		wallpaperDesTxt.setText(jalmeLioItemInfo.getDescription());

		// A static wallpaper whose file is already on disk gets the apply/share/delete panel; any
		// other item gets the author, download and share views.
		if (file.exists() && jalmeLioItemInfo.isStaticWallpaper() == true) {
			if (jalmeLioItemInfo.getIslocal() == false) {
				// Marks the cached item object itself as local and gives it its file path.
				jalmeLioItemInfo.setIslocal(true);
				jalmeLioItemInfo.setThemeAbultePath(jalmeLioItemInfo
						.getAbsoulutName());
			}

			// Cleared so the panel added next is the only content of the download area.
			linearLayout_download.removeAllViews();
			progress_loading_gallery = (ProgressBar) findViewById(R.id.loadingmap);
			progress_loading_gallery.setVisibility(View.GONE);
			setViewsDownloadNotInstall();
		} else {

			online_themeWriter = (TextView) findViewById(R.id.author);
			online_themeSize = (TextView) findViewById(R.id.size);
			online_themeSize.setVisibility(View.GONE);
			online_themeDownLoadCount = (TextView) findViewById(R.id.count);
			online_themeStar = (RatingBar) findViewById(R.id.rat_information1_score);
			online_themeDownButton = (Button) findViewById(R.id.theme_apply);
			shareWapaperBtn = (Button) findViewById(R.id.share_online_wallpaper);
			shareWapaperBtn.setOnClickListener(onLineThemeClickListener);
			progress_loading_gallery = (ProgressBar) findViewById(R.id.loadingmap);
			progress_loading_gallery.setVisibility(View.GONE);
			online_themeDownButton.setOnClickListener(onLineThemeClickListener);
			online_themeWriter.setText(jalmeLioItemInfo.getWriter());

		}
		online_priImageView.setOnClickListener(onLineThemeClickListener);
		online_nextImageView.setOnClickListener(onLineThemeClickListener);
		online_btn_back.setOnClickListener(onLineThemeClickListener);

		// Must run last because it reads the item and the view fields set above.
		setViewData();

	}

	/**
	 * At position 0 the method shows a toast and disables the tapped button; no reload happens, so
	 * the button stays disabled until a later load inflates the layout again. v is null when
	 * called from actionBack.
	 */
	public void prePage(View v) {

		if (position == 0) {
			ExtendsToast
					.makeText(
							this,
							this.getString(R.string.theme_shop_the_firsttheme),
							Toast.LENGTH_LONG).show();
			if(v!=null) {
				v.setEnabled(false);
			}
		} else {
			position -= 1;
			loadThemeItemTheme(tag, position);
		}
	}

	/**
	 * Increments first and then compares with the cached count. With 10 items, 7 goes to 8 and
	 * loads; 8 goes to 9, which is the last index, so it loads and shows a toast; 9 goes to 10,
	 * which is clamped back to 9 and only disables the button.
	 */
	public void nextPage(View v) {

		position += 1;
		Theme_DataSet shopdata_source = Theme_DataSet.getInstance();
		int tagSize = shopdata_source.getThemeByTagCacheCount(tag);
		if (tagSize - 1 == position) {
			loadThemeItemTheme(tag, position);
			ExtendsToast.makeText(this,
					this.getString(R.string.theme_shop_the_lasttheme),
					Toast.LENGTH_SHORT).show();

		} else if (position > tagSize - 1) {
			position = tagSize - 1;
			if(v!=null) {
				v.setEnabled(false);
			}

		} else {
			loadThemeItemTheme(tag, position);
		}
	}

	/**
	 * Returns early until inintOnlintThemeDetail has found the download area. Downloading, Pause
	 * and Err show progress; DownloadNotInstall shows the apply panel; Planned or no unit shows
	 * the download button.
	 */
	private void setViewByUnitStatus() {
		if (linearLayout_download == null) {
			return;
		}
		unit = Tools.getDownloadUnitFromDownloadmanager(jalmeLioItemInfo);
		if (unit != null) {
			switch (unit.getUnitState()) {

			case Downloading:
			case Pause:
			case Err:

				setViewsIsDownloading();
				break;
			case DownloadNotInstall:
				linearLayout_download.removeAllViews();

				setViewsDownloadNotInstall();

				DownloadManager manager = DownloadManager.getInstance();
				String fileid = jalmeLioItemInfo.getResid();
				if (fileid != null && fileid.length() != 0) {
					manager.getUnitByFileId(fileid);
				}

				break;
			case Planned:
				setViewsNotDownload();
				break;
			default:
				break;
			}
		} else {
			setViewsNotDownload();
		}
	}

	/**
	 * apply / share / delete view for a downloaded wallpaper
	 */
	private void setViewsDownloadNotInstall() {
		View view = View.inflate(this,
				R.layout.market_onlinetheme_detail_downapply, null);
		Button btnApplyOnlineShare = (Button) view
				.findViewById(R.id.btn_online_share_wallpaper);
		btnApplyOnlineShare.setOnClickListener(onLineThemeClickListener);

		LinearLayout btn_apply = (LinearLayout) view
				.findViewById(R.id.market_online_theme_apply);

		btn_onlineThemedelete = (ImageView) view
				.findViewById(R.id.market_online_theme_delete);

		btn_apply.setOnClickListener(onLineThemeClickListener);

		btn_onlineThemedelete.setOnClickListener(onLineThemeClickListener);

		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		linearLayout_download.addView(view);
	}

	/**
	 * Needs online_themeDownButton from the detail layout or from setViewsDeleteNotDownload. It
	 * resets the button's icon and label and hides the progress bar.
	 */
	private void setViewsNotDownload() {
		online_themeDownButton.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.market_btn_download),
				null, null, null);
		online_themeDownButton.setText(getString(R.string.shop_theme_download_name));
		progressbar = (ProgressBar) findViewById(R.id.download_progress);
		progressbar.setVisibility(View.GONE);
		online_themeDownButton.setOnClickListener(onLineThemeClickListener);
	}

	/*
	 * Installs the downloaded package; a static wallpaper is set as the system wallpaper.
	 */
	private void intallSoft() {
		String url = jalmeLioItemInfo.getAbsoulutName();

		if (!jalmeLioItemInfo.isStaticWallpaper()) {
			File file = new File(url);
			if (file.exists()) {
				AppUpdateDialog.installApk(file, this);
			}
		} else {
			try {
				WallpaperManager.getInstance(this).setBitmap(ManageUtils.getWallpaperBitmap(url, null));
				ExtendsToast.makeText(this, R.string.apply_wallpaper_seccuss, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * One listener for every button on the page, dispatched by view id.
	 */
	private View.OnClickListener onLineThemeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			switch (id) {
			case R.id.theme_back_togrid:
				ActivityMarket_Static_Wallpaper_Detail.this.finish();
				break;
			case R.id.theme_pre_goin:
				prePage(v);
				break;
			case R.id.theme_next_goin:
				nextPage(v);
				break;
			case R.id.theme_apply:

				// Cancels only while the unit is Downloading; Pause, Err, other states or no unit
				// all start a download and record an analytics event.
				if (unit != null) {
					if (unit.getUnitState() == DownloadUnit.UnitStatusEnum.Downloading) {
						MobclickAgent.onEvent(
								ActivityMarket_Static_Wallpaper_Detail.this,
								"downloadWallpaperCancel");
						Tools.cancel_download(jalmeLioItemInfo,
								ActivityMarket_Static_Wallpaper_Detail.this,
								ActivityMarket_Static_Wallpaper_Detail.this,
								unit);
					} else {
						Tools.downloadInit(jalmeLioItemInfo,
								ActivityMarket_Static_Wallpaper_Detail.this,
								ActivityMarket_Static_Wallpaper_Detail.this);
						MobclickAgent.onEvent(
								ActivityMarket_Static_Wallpaper_Detail.this,
								"downloadCount");
					}

				} else {
					Tools.downloadInit(jalmeLioItemInfo,
							ActivityMarket_Static_Wallpaper_Detail.this,
							ActivityMarket_Static_Wallpaper_Detail.this);
					MobclickAgent.onEvent(
							ActivityMarket_Static_Wallpaper_Detail.this,
							"downloadCount");
				}
				break;
			case R.id.btn_online_share_wallpaper:
			case R.id.share_online_delete_wallpaper:
			case R.id.share_online_wallpaper:

				MobclickAgent.onEvent(
						ActivityMarket_Static_Wallpaper_Detail.this,
						"shareWallpaper");

				// Re-reads the item from the cache at the clamped position instead of using
				// jalmeLioItemInfo.
				Theme_DataSet shopdata_source = Theme_DataSet.getInstance();
				int tagSize = shopdata_source
						.getThemeByTagCacheCount(ActivityMarket_Static_Wallpaper_Detail.this.tag);
				// Clamps an overshooting position to the last cached item. With 10 cached items and
				// position 12 the lookup below uses index 9.
				if (position > tagSize - 1) {
					position = tagSize - 1;
				}

				ThemeItemInfo themeItemInfo = shopdata_source
						.getSoftItemFromCache(
								ActivityMarket_Static_Wallpaper_Detail.this.tag,
								ActivityMarket_Static_Wallpaper_Detail.this.position);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				String shareText = null;

				shareText = themeItemInfo.getName();
				if (shareText != null) {
					intent.putExtra(Intent.EXTRA_SUBJECT, shareText);
				}
				String description = themeItemInfo.getDescription();
				// With a non-empty description, the text becomes the fixed prefix, then the name,
				// then " : " and the description; otherwise it is just the name.
				if ((description != null) && (!description.equals(""))) {
					shareText = "\u4ece@\u6837\u4f8b\u56fe\u5e93 #\u53d1\u73b0\u7f8e\u56fe#" + shareText + "  : "
							+ description;
				}
				if (shareText != null) {
					intent.putExtra(Intent.EXTRA_TEXT, shareText);
				}
				try {
					// The share image is looked up first under the "jalmelio" prefix, then under the
					// bare name. If neither file exists the share goes out without an attachment,
					// and file errors are only logged.
					File sharePicFile = new File(
							JalmelioParam.JALMELIO_FOLDER_THEME_PIC + "jalmelio"
									+ themeItemInfo.getName());
					if ((sharePicFile != null) && (sharePicFile.exists())) {
						intent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(sharePicFile));
					} else {
						sharePicFile = new File(
								JalmelioParam.JALMELIO_FOLDER_THEME_PIC
										+ themeItemInfo.getName());
						if (sharePicFile.exists()) {
							intent.putExtra(Intent.EXTRA_STREAM,
									Uri.fromFile(sharePicFile));
						}
					}
				} catch (Exception e) {
					Elog.i("xx", e.toString());
				}

				// Lets the user pick the receiving app; the intent may carry text only, if no
				// image file was found.
				startActivity(Intent.createChooser(intent,"Share your wallpaper"));

				break;
			case R.id.market_online_theme_apply:
				MobclickAgent.onEvent(
						ActivityMarket_Static_Wallpaper_Detail.this,
						"applyCount");

				// The apply button belongs to the panel from setViewsDownloadNotInstall, which
				// also sets btn_onlineThemedelete. Paging and delete are disabled before applying.
				online_priImageView.setEnabled(false);
				online_nextImageView.setEnabled(false);
				btn_onlineThemedelete.setEnabled(false);
				intallSoft();
				break;
			case R.id.market_online_theme_delete:
				// This activity is passed both as the context and as the receiver of the result;
				// the deleteElements case of actionBack is where this screen swaps in the
				// not-downloaded panel.
				Tools.deleteTheme(jalmeLioItemInfo,
						ActivityMarket_Static_Wallpaper_Detail.this,
						ActivityMarket_Static_Wallpaper_Detail.this);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the progress bar with the unit's current progress. It labels the button cancel while
	 * the unit is Downloading and download otherwise, then registers this activity so setCallBack
	 * receives later progress.
	 */
	private void setViewsIsDownloading() {
		progressbar = (ProgressBar) findViewById(R.id.download_progress);
		progressbar.setVisibility(View.VISIBLE);
		if (isComeFromNotification) {
			Log.i("wallpaper", ">>>>>>>>>>quxiao>>>>>>>>>>>");
			progressbar.setProgress(0);
		}
		if (unit != null) {
			progressbar.setProgress(unit.downloadProgerss);
		}
		if (unit.getUnitState() == DownloadUnit.UnitStatusEnum.Downloading) {
			online_themeDownButton.setText(this
					.getString(R.string.shop_theme_cancel_name));
			online_themeDownButton.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(
							R.drawable.market_downloading_cancel), null, null,
					null);
		} else {
			online_themeDownButton.setText(this
					.getString(R.string.shop_theme_download_name));
		}
		if (unit != null) {
			unit.registerProgress(this);
		}
	}

	/**
	 * Any exception is swallowed, so a failure part-way leaves the later texts and the download
	 * state unset.
	 */
	private void setViewData() {

		try {

			jalmeLioItemInfo.getAbsoulutName();

			onlineImageUrl = new String[3];
			onlineImageUrl[0] = jalmeLioItemInfo.getSpicMainUrl();
			onlineImageUrl[1] = jalmeLioItemInfo.getBpicSecondUrl();
			onlineImageUrl[2] = jalmeLioItemInfo.getPackageName();

			getGalleryView();

			online_ThemeName.setText(jalmeLioItemInfo.getName());
			online_themeWriter.setText(jalmeLioItemInfo.getWriter());
			// The size is shown with a "KB" suffix; a size of 512 becomes "512KB".
			online_themeSize.setText(jalmeLioItemInfo.getSize() + "KB");

			online_themeDownLoadCount.setText(this
					.getString(R.string.shop_theme_download_count)
					+ jalmeLioItemInfo.getDown());
			online_themeStar.setRating(jalmeLioItemInfo.getRate());
			// Runs after the gallery and texts, so the download area reflects the unit's current
			// state.
			setViewByUnitStatus();
		} catch (Exception e) {
		}

	}

	/**
	 * delete && notdownload online theme view
	 */
	private void setViewsDeleteNotDownload() {
		linearLayout_download.removeAllViews();
		View view = View.inflate(this,
				R.layout.market_onlinetheme_detail_downdetail, null);

		TextView online_themeWriter = (TextView) view
				.findViewById(R.id.author);
		TextView online_themeSize = (TextView) view.findViewById(R.id.size);
		TextView online_themeDownLoadCount = (TextView) view
				.findViewById(R.id.count);
		RatingBar online_themeStar = (RatingBar) view
				.findViewById(R.id.rat_information1_score);
		online_themeDownButton = (Button) view.findViewById(R.id.theme_apply);
		Button btnShare = (Button) view
				.findViewById(R.id.share_online_delete_wallpaper);
		btnShare.setOnClickListener(onLineThemeClickListener);
		online_themeDownButton.setOnClickListener(onLineThemeClickListener);
		online_themeWriter.setText(jalmeLioItemInfo.getWriter());

		online_themeSize.setText(jalmeLioItemInfo.getSize());

		online_themeDownLoadCount.setText(this
				.getString(R.string.shop_theme_download_count)
				+ jalmeLioItemInfo.getDown());
		// Overwrites the plain size set above with the "KB" form.
		online_themeSize.setText((jalmeLioItemInfo.getSize() + "KB"));
		online_themeStar.setRating(jalmeLioItemInfo.getRate());
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		linearLayout_download.addView(view);
	}

	/**
	 * Progress is applied only when the reporting item's resid matches the shown item's, because
	 * the item on screen can change while a download runs. The finish branch hides the bar and
	 * recomputes the state for any item.
	 */
	@Override
	public void setCallBack(long countInBit, long allSize, boolean isFinish,
			ThemeItemInfo moxiuiteminfo) {

		if (progressbar != null) {
			if (jalmeLioItemInfo.getResid().equals(moxiuiteminfo.getResid())) {
				// The byte count is passed to the progress bar as an int.
				progressbar.setProgress((int) countInBit);
			}
			if (isFinish) {
				ExtendsToast
						.makeText(
								this,
								moxiuiteminfo.getName()
										+ this.getString(R.string.theme_download_success),
								Toast.LENGTH_SHORT).show();
				progressbar.setVisibility(View.GONE);
				setViewByUnitStatus();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lists are cleared and then nulled, so nothing may touch them after onDestroy.
		names.clear();
		labels.clear();
		resIds.clear();
		names = null;
		labels = null;
		resIds = null;
	}


	/**
	 * Back finishes the screen. The method returns false for every key, so the key also goes on to
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-attaches the adapter and rebuilds the indicator only when drawables are loaded and an
		// adapter exists.
		if (resIds.size() > 0 && galleryadapter != null) {
			setAdapter(galleryadapter, resIds);
		}

	}

	/**
	 * Dispatches actions reported by the gallery and Tools. Paging passes null because there is no
	 * tapped button to disable.
	 */
	@Override
	public void actionBack(int state) {
		switch (state) {
		case deleteElements:
			setViewsDeleteNotDownload();
			break;
		case downLoadElements:
			// Starts the download, then refreshes the state so the progress views appear, and
			// resets the bar to 0.
			Tools.download_soft(jalmeLioItemInfo, this);
			setViewByUnitStatus();
			if (progressbar != null) {
				progressbar.setProgress(0);
			}
			break;
		case cancelDownLoadElements:
			setViewByUnitStatus();
			break;
		case nextPageElements:
			nextPage(null);
			break;
		case prePageElements:
			prePage(null);
			break;

		default:
			break;
		}

	}

}
