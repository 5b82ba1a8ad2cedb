/*
 * Shows the detail screen for one locally stored wallpaper, fetched from the shared
 * Wallpaper_DataSet cache by a tag and a position. From there the user can apply the wallpaper,
 * share it, delete its file, or page to neighbouring items. onCreate reads the tag and position
 * from the intent, then loadThemeItemTheme either shows an error layout or builds the detail view.
 * The PageGallery calls actionBack when the user pages, which moves position within the tag's
 * cached count and reloads the screen. The fromTag and position fields are the state shared across
 * these calls.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.WallpaperCommentAdapter;
import com.jalmelio.application.standard.adapter.WallpaperNewDetailAdapter;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.dao.CollectDataDao;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.gallery.PageGallery;
import com.jalmelio.application.standard.utils.DefaultActionBack;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class Wallpaper_Local_Detail_Activity extends Activity implements View.OnClickListener,DefaultActionBack {
	private WallpaperInfoBean wallpaperInfoBean;

	private Button backBtn, downStateBtn, shareOnlineWallpaper;
	private TextView textView;
	private TextView wallpaperAuthor;
	private TextView wallpaperDesc;
	private ProgressBar downLoadPro, loadImgPro;
	private Gallery gallery;
	/**
	 * Index into the cached list for fromTag; actionBack keeps it between 0 and the cache count
	 * minus one.
	 */
	private int position;
	private Button collectWallpaper;
	private EditText commentEditText;
	private ListView commentListView;
	private WallpaperCommentAdapter commentApdater;

	private int fromTag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launching intent must supply both extras; Bundle.getInt returns 0 for a missing key,
		// so a missing key opens the first item of tag 0.
		Bundle bundle = getIntent().getExtras();
		position = bundle.getInt("position");
		fromTag = bundle.getInt("tag");

		loadThemeItemTheme(fromTag,  position);

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * Each call replaces the whole content view, so paging rebinds every view from scratch instead
	 * of updating the old ones.
	 */
	private void loadThemeItemTheme( int tag, int position) {
		Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
		 wallpaperInfoBean = wallpaper_DataSet.getSoftItemFromCache(tag,
				position);
		// A null bean means the cache holds no item at this position for this tag, so only the
		// error layout is shown.
		if (wallpaperInfoBean == null) {
			setContentView(R.layout.market_loading_err);
			((TextView) findViewById(R.id.text_loading_err))
					.setText(R.string.detail_loading_err);
		} else {
			inintOnlintThemeDetail();
		}
	}

	private void inintOnlintThemeDetail() {
		setContentView(R.layout.wallpaper_local_detail_layout);
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);

		backBtn = (Button) findViewById(R.id.theme_back_togrid);
		backBtn.setOnClickListener(this);

		textView = (TextView) findViewById(R.id.theme_title);

		gallery = (Gallery) findViewById(R.id.theme_gallery);

		WallpaperNewDetailAdapter galleryadapter = new WallpaperNewDetailAdapter(
				Wallpaper_Local_Detail_Activity.this, wallpaperInfoBean);
		// The adapter gets only the current bean, and the next line casts the gallery to
		// PageGallery so that paging gestures reach actionBack; the layout must therefore declare
		// a PageGallery.
		gallery.setAdapter(galleryadapter);
		((PageGallery) gallery).setDefaultActionBack(this);

		loadImgPro = (ProgressBar) findViewById(R.id.img_progress_loading);
		downLoadPro = (ProgressBar) findViewById(R.id.download_progress);

		downStateBtn = (Button) findViewById(R.id.theme_apply);
		downStateBtn.setOnClickListener(this);


		Button deleteBtn = (Button) findViewById(R.id.delete_wallpaper);
		deleteBtn.setOnClickListener(this);
		shareOnlineWallpaper = (Button) findViewById(R.id.share_online_wallpaper);
		shareOnlineWallpaper.setOnClickListener(this);

		textView.setText(wallpaperInfoBean.getTitle());

	}

	@Override
	public void onClick(View v) {
		boolean hasFile = false;
		switch (v.getId()) {
		case R.id.theme_back_togrid:
			finish();
			break;
		case R.id.theme_apply:
			// Without external storage the wallpaper file cannot be read, so the user sees a toast
			// and nothing is applied.
			if (!JalmelioParam.checkSdCardState()) {
				ExtendsToast.makeText(Wallpaper_Local_Detail_Activity.this,
						R.string.theme_shopmanage_nosdka, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			hasFile = JalmelioParam.checkFileExist(wallpaperInfoBean
					.getFile_path());
			// If the file is missing, the click does nothing and shows no message.
			if (hasFile) {
				applyWallpaper();
			}
			break;
		case R.id.share_online_wallpaper:
			ShareMoreNSN();
			break;
		case R.id.delete_wallpaper:
			// Sets the shared flag before deleting, so it is set even if no file is found.
			JalmelioParam.isLocalChange = true;
			File file = new File(wallpaperInfoBean.getFile_path());
			if (file.exists()) {
				// The result of delete is ignored, and the screen closes either way.
				file.delete();
			}
			finish();
			break;

		}
	}

	/**
	 * @see 应用壁纸
	 */
	private void applyWallpaper() {
		// Hands the bean and this activity to JalmelioParam, which carries out the apply step.
		JalmelioParam.useWallPaper(wallpaperInfoBean,Wallpaper_Local_Detail_Activity.this);
	}


	private void ShareMoreNSN() {


		MobclickAgent.onEvent(this,"shareWallpaper");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");

		String emailSubject = wallpaperInfoBean.getTitle();
		if (emailSubject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		}

		String emailBody = wallpaperInfoBean.getDesc();
		// Example: a title "Sea" with an empty description sends "Sea" as the text; a null title
		// with an empty description sends no EXTRA_TEXT at all.
		if (emailBody == null || emailBody.equals("")) {
			emailBody = emailSubject;
		} else {
			emailBody = "从魔秀壁纸 #发现美图#" + emailSubject + "  : " + emailBody
					+ "http://share.example/bizhi";
		}
		if (emailBody != null) {
			intent.putExtra(Intent.EXTRA_TEXT, emailBody);
		}
		try {
			// The full picture is looked up first as the folder plus "wallpaper" + resid + "@" +
			// title. For resid 42 and title "Sea", that name ends in "wallpaper42@Sea". If it is
			// absent, a file named by the title alone is tried, and if neither exists the share
			// carries no image.
			File sharePicFile = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC
					+ "wallpaper" + wallpaperInfoBean.getResid() + "@"
					+ wallpaperInfoBean.getTitle());
			if (sharePicFile != null && sharePicFile.exists()) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharePicFile));
			} else {
					File sharePicFileThumb = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC+wallpaperInfoBean.getTitle());
					if(sharePicFileThumb.exists()){
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharePicFileThumb));
					}
			}

		} catch (Exception e) {
			// Any failure while building the attachment is only logged, and the chooser still
			// opens.
			Elog.i("xx",e.toString());
		}

		startActivity(Intent.createChooser(intent, "Share your wallpaper"));

	}
	@Override
	public void actionBack(int type) {
		switch (type) {
		case nextPageElements:
			Wallpaper_DataSet shopdata_source = Wallpaper_DataSet.getInstance();
			int tagSize = shopdata_source
					.getWallpaperByTagCacheCount(fromTag);
			// Example: with 10 cached items, position 9 gives 9 <= 9, so the user is told this is
			// the last item; position 8 advances to 9.
			if (tagSize - 1 <= position) {
				ExtendsToast.makeText(Wallpaper_Local_Detail_Activity.this,
						getString(R.string.theme_shop_the_lasttheme),
						Toast.LENGTH_SHORT).show();
				return;
			}
			position++;
			break;
		case prePageElements:
			// At the first item the user is told so, and position is pinned to 0 before returning
			// without a reload.
			if (position <= 0) {
				ExtendsToast.makeText(Wallpaper_Local_Detail_Activity.this,
						getString(R.string.theme_shop_the_firsttheme),
						Toast.LENGTH_LONG).show();
				position = 0;
				return;
			}
			position--;
			break;
		default:
			break;
		}
		// Reached only after position changed or for an unrecognised type; it rebuilds the screen
		// for the current position.
		loadThemeItemTheme(fromTag,  position);	
	}


	
	/**
	 * Toggles the current wallpaper in the collection store, keyed by resid: a stored item is
	 * removed and the button shows the collect icon, otherwise the bean is inserted and the
	 * uncollect icon is shown.
	 */
	private void checkCollectOr(){
		CollectDataDao collectDataDao = new CollectDataDao(this);
		boolean hasItem=collectDataDao.checkHasItem(wallpaperInfoBean.getResid());
		if (hasItem) {
			collectDataDao.deleteDataById(wallpaperInfoBean.getResid());
			collectWallpaper.setText("收藏");
			collectWallpaper.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wallpaper_collect_detail_btn),null,null,null);
		}else {
			collectWallpaper.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wallpaper_uncollect_detail_btn),null,null,null);
			collectDataDao.insert(wallpaperInfoBean);
			collectWallpaper.setText("已收藏");
			System.out.println("222222222s");
		}
	}



}
