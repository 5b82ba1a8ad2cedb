/*
 * Displays one locally stored static wallpaper from the shared theme data set in a paged gallery.
 * From it the user can step to neighbouring entries, set the shown image as the system wallpaper,
 * share it, or delete it. onCreate reads the starting index from the intent. initView takes the
 * current page's group from the Theme_DataSet singleton and hands the entry at that index to a
 * StaticWallpaperDetailAdapter. The position field and the adapter's item are kept in step by
 * prePage and nextPage through changePage, whether arrow buttons or PageGallery swipes (via
 * actionBack) trigger them. Apply and delete act on the adapter's item, while share and the group
 * removal index group with position.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.StaticWallpaperDetailAdapter;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.LocalThemeItem;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.bean.ThemePageInfo;
import com.jalmelio.application.standard.datapool.Theme_DataSet;
import com.jalmelio.application.standard.gallery.PageGallery;
import com.jalmelio.application.standard.utils.DefaultActionBack;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.ManageUtils;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityMarket_Theme_Static_Manage_Detail extends Activity implements
		DefaultActionBack {
	private static final String LOG_TAG = "ActivityMarket_Theme_Detail";

	private static final int JALMELIO_THEME_DELETE_SUCCESS = 1;

	private StaticWallpaperDetailAdapter galleryadapter = null;
	private ImageView theme_delete;
	private LinearLayout linearLayout = null;
	/**
	 * Entry found at the opening index; the adapter is built from it, and when it stays null no
	 * adapter exists, so paging, apply and delete all do nothing.
	 */
	private ThemeItemInfo listLocalTheme = null;
	private List<String> names = new ArrayList<String>();
	private List<String> labels = new ArrayList<String>();

	private int isComeFrom = 0;
	/**
	 * Index into group of the entry now shown; it starts from the intent extra and is moved only
	 * by prePage and nextPage.
	 */
	private int position = 0;
	List<Drawable> resIds = new ArrayList<Drawable>();
	private Gallery gallery;
	private Button localNextImageView;
	private Button localPreImageView;
	private Button local_btn_back;
	private Button btn_share_wallpaper;
	private TextView localThemeTitle;

	private LinearLayout theme_applyBtn;
	private String packageName = "";
	private String apkPath = "";
	private List<LocalThemeItem> localthemelist;
	private Group<ThemeItemInfo> group = null;

	private static final int JALMELIO_DELAY_TIME = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle aBundle = getIntent().getExtras();
		// Keys are read exactly as spelled; a missing key makes Bundle.getInt return 0, so the
		// screen then opens at the first entry.
		isComeFrom = aBundle.getInt("iscoming");
		position = aBundle.getInt("positon");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		setContentView(R.layout.market_localtheme_detail);
		gallery = (Gallery) findViewById(R.id.theme_gallery);
		local_btn_back = (Button) findViewById(R.id.theme_back_togrid);
		localPreImageView = (Button) findViewById(R.id.theme_pre_goin);
		localNextImageView = (Button) findViewById(R.id.theme_next_goin);
		btn_share_wallpaper = (Button) findViewById(R.id.btn_share_wallpaper);
		localThemeTitle = (TextView) findViewById(R.id.theme_title);
		theme_applyBtn = (LinearLayout) findViewById(R.id.theme_apply);
		theme_delete = (ImageView) findViewById(R.id.market_theme_delete);
		linearLayout = (LinearLayout) findViewById(R.id.loading_layout);
		linearLayout.setVisibility(View.GONE);

		localPreImageView.setOnClickListener(viewOnClicklistener);
		localNextImageView.setOnClickListener(viewOnClicklistener);
		btn_share_wallpaper.setOnClickListener(viewOnClicklistener);
		local_btn_back.setOnClickListener(viewOnClicklistener);
		theme_delete.setOnClickListener(viewOnClicklistener);
		theme_applyBtn.setOnClickListener(viewOnClicklistener);

		// The group comes from the shared singleton rather than the intent, so the caller's index
		// is only meaningful if that page is still current; the index is checked only against the
		// group's size.
		ThemePageInfo themePage = Theme_DataSet.getInstance()
				.getThemeCollection(16384);
		group = themePage.getCurrentPageTheme();

		if (null != group) {
			int size = group.size();
			if (size > 0 && position < size)
				listLocalTheme = group.get(position);
		}

		if (null != listLocalTheme) {
			if (null == listLocalTheme.getName()) {
				localThemeTitle.setText("");
			} else {
				localThemeTitle.setText(listLocalTheme.getName());
			}
			getGalleryView();
		} else {
			// With no entry found the screen stays open with an empty gallery and only this error
			// toast.
			ExtendsToast.makeText(
					this,
					getResources().getString(
							R.string.theme_shoppackage_iserr), Toast.LENGTH_SHORT).show();
		}

	}

	private View.OnClickListener viewOnClicklistener = new View.OnClickListener() {
		public void onClick(View clickedView) {
			switch (clickedView.getId()) {
			case R.id.theme_back_togrid:
				finish();
				break;
			case R.id.theme_pre_goin:
				if (null != galleryadapter && null != group && group.size() > 0) {
					prePage(clickedView);
				}
				break;
			case R.id.theme_next_goin:
				if (null != galleryadapter && null != group && group.size() > 0) {
					nextPage(clickedView);
				}
				break;
			case R.id.theme_apply:
				if (null == galleryadapter) {
					break;
				}
				MobclickAgent.onEvent(ActivityMarket_Theme_Static_Manage_Detail.this, "applyCount");
				linearLayout.setVisibility(View.VISIBLE);
				// This uses the item the adapter is showing now, not the opening position, so
				// paging before applying sets the paged-to wallpaper. galleryadapter is only
				// created when the opening item was found, so without it nothing is applied.
				applyTheme(ActivityMarket_Theme_Static_Manage_Detail.this,galleryadapter.getThemeItemInfo().getThemeAbultePath(),
						linearLayout);
				break;
			case R.id.btn_share_wallpaper:
				// Share uses position, which paging keeps equal to the adapter's entry, and the
				// bounds check keeps group.get from throwing.
				if (null != group && position >= 0
						&& position < group.size()) {
					MobclickAgent.onEvent(ActivityMarket_Theme_Static_Manage_Detail.this, "shareWallpaper");
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					
					ThemeItemInfo themeItemInfo = group.get(position);

					String shareText = themeItemInfo.getName();
					if (null != shareText) {
						intent.putExtra(Intent.EXTRA_SUBJECT, shareText);
					}

					String description = themeItemInfo.getDescription();
					// When the name is null this concatenation yields the text "null", so the
					// later null check on shareText always passes.
					shareText = "从@示例账号 #发现美图#" + shareText;
					if (null != description && !description.equals("")) {
						shareText += "  : " + description;
					}
					if (null != shareText) {
						intent.putExtra(Intent.EXTRA_TEXT, shareText);
					}

					try {
						// The image is looked up by the entry's name under the theme picture
						// folder; if no file is there the share carries text only, and any
						// exception here is only logged.
						File sharePicFile = new File(
								JalmelioParam.JALMELIO_FOLDER_THEME_PIC + "jalmelio"
										+ themeItemInfo.getName());
						if (null != sharePicFile && sharePicFile.exists()) {
							intent.putExtra(
									Intent.EXTRA_STREAM,
									Uri.fromFile(sharePicFile));
						}
					} catch (Exception e) {
						Elog.i("xx", e.toString());
					}
					startActivity(Intent.createChooser(intent,
							"Share your wallpaper"));
				}
				break;
			case R.id.market_theme_delete:
				// galleryadapter exists only when the opening item was found in group, so both are
				// set past this point; without them there is nothing to delete.
				if (null == galleryadapter) {
					break;
				}
				Elog.i("xx", group.size() + "");
				if (null != group && group.size() > 0
						&& group.size() > position) {
					// Removing shifts later entries of this group object down one index; the
					// adapter still holds its own item reference, so the path read next is
					// unaffected.
					group.remove(position);
				}
				Elog.i("xx", group.size() + "=------------");
				// delete the wallpaper currently shown, not the one first opened
				String currentPath = galleryadapter.getThemeItemInfo().getThemeAbultePath();
				// The success toast and finish follow whatever File.delete returns.
				new File(currentPath).delete();
				ExtendsToast.makeText(
						ActivityMarket_Theme_Static_Manage_Detail.this,
						getString(R.string.theme_delete_success), Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};

	/**
	 * On the first entry, only a toast is shown and the pressed button is disabled; swipes pass
	 * null, so they disable nothing.
	 */
	public void prePage(View pressedView) {
		if (position == 0) {
			ExtendsToast.makeText(this,
					getString(R.string.theme_shop_the_firsttheme), Toast.LENGTH_SHORT).show();
			if (null != pressedView) {
				pressedView.setEnabled(false);
			}
		} else {
			// Leaving the last entry re-enables the next button, which nextPage disabled on
			// reaching it, and restores its background.
			if (position == group.size() - 1) {
				View nextView = findViewById(R.id.theme_next_goin);
				nextView.setEnabled(true);
				nextView.setBackgroundResource(R.drawable.button_dtheme_nextview);
			}
			position--;
			changePage(position);
		}
	}

	/**
	 * Example with 3 entries at position 1: position becomes 2, the last index, so the page
	 * changes, a toast shows and the button is disabled. At position 2 a further swipe makes it 3,
	 * which the clamp below returns to 2 without changing the page.
	 */
	public void nextPage(View pressedView) {
		if (position == 0) {
			View preView = findViewById(R.id.theme_pre_goin);
			preView.setEnabled(true);
			preView.setBackgroundResource(R.drawable.button_dtheme_preview);
		}
		position++;
		if (position == group.size() - 1) {
			changePage(position);
			ExtendsToast.makeText(this,
					getString(R.string.theme_shop_the_lasttheme), Toast.LENGTH_SHORT).show();
			if (null != pressedView) {
				pressedView.setEnabled(false);
			}
		} else if (position > group.size() - 1) {
			position = group.size() - 1;
			if (null != pressedView) {
				pressedView.setEnabled(false);
			}
		} else {
			changePage(position);
		}
	}

	/**
	 * Maps a numeric tag to a launcher package name: only 6 yields one, any other number yields an
	 * empty string, and a non-numeric tag makes Integer.valueOf throw NumberFormatException.
	 */
	private String distinguishThemeByTa(String tag) {
		String homePackageName = "";
		int intag = Integer.valueOf(tag);
		switch (intag) {
		case 6:
			homePackageName = "com.android.adwlauncher";
			break;
		}
		return homePackageName;
	}

	private void getGalleryView() {
		// The layout's theme_gallery view must be a PageGallery, because the following cast
		// registers this activity for its swipe callbacks.
		galleryadapter = new StaticWallpaperDetailAdapter(this, listLocalTheme);
		gallery.setAdapter(galleryadapter);
		((PageGallery) gallery).setDefaultActionBack(this);

		LinearLayout oLayout = (LinearLayout) findViewById(R.id.indicator);
		oLayout.removeAllViews();
		// One indicator image is added per adapter item, after clearing any left from an earlier
		// call.
		for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
			ImageView oView = new ImageView(this);
			oView.setImageResource(R.drawable.market_gallery_select);
			oLayout.addView(oView);
		}
	}

	/**
	 * Swaps the adapter to the entry at the given index and updates the title; the caller must
	 * have already range-checked the index, since group.get is called directly.
	 */
	private void changePage(int postion) {
		ThemeItemInfo themeItemInfo = group.get(postion);
		galleryadapter.setThemeItemInfo(themeItemInfo);
		if (themeItemInfo.getName() != null) {
			localThemeTitle.setText(themeItemInfo.getName());
		} else {
			localThemeTitle.setText("");
		}

		// Without this notification the gallery would keep drawing the previous entry's images.
		galleryadapter.notifyDataSetChanged();
	}

	/**
	 * Decodes the image file through ManageUtils and hands it to WallpaperManager.setBitmap on the
	 * calling thread. The loading layout shown by the click handler is hidden again on both the
	 * normal and the exception path.
	 */
	public void applyTheme(Context context, String path, LinearLayout layout) {

		try {
			Bitmap bitmap = ManageUtils
					.getWallpaperBitmap(path, null);
			// When decoding gives null the wallpaper is left unchanged and the code carries on to
			// the toast.
			if (bitmap != null) {
				WallpaperManager wpm = (WallpaperManager) context
						.getSystemService(WALLPAPER_SERVICE);
				wpm.setBitmap(bitmap);

			}
			((Activity) context).setProgressBarIndeterminateVisibility(false);
			ExtendsToast.makeText(context, R.string.apply_wallpaper_seccuss, Toast.LENGTH_SHORT)
					.show();
			layout.setVisibility(View.GONE);
		} catch (Exception e) {
			// Any failure, including from WallpaperManager, lands here and only hides the loading
			// layout, so no success toast is shown.
			e.printStackTrace();
			layout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void actionBack(int state) {
		// gallery swipe states reported by PageGallery
		switch (state) {
		// Swipe paging passes null as the view, so prePage and nextPage skip disabling a button
		// but still move position and change the page.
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
