/*
 * Binds theme items to grid cells, with a thumbnail, a title, badges showing whether the package
 * file is downloaded or applied, and download controls. getView reuses a LayoutVar holder kept in
 * the cell's tag and stores that holder in the item's layoutVar. The pause and cancel listeners
 * and changeDownViewStatus all reach the cell's views through that link. The downloaded check
 * looks for a file in the JALMELIO_MARKET_JINSHANG directory, and the applied check compares
 * against one name saved in SharedPreferences. Download work goes through the KsDownloadManager
 * singleton, keyed by item name, and the item's downState selects which controls are shown.
 */
package com.jalmelio.application.standard.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.Static.ThemeStatus;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerLowTask;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerTask;
import com.jalmelio.application.standard.bean.LayoutVar;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;
import com.jalmelio.application.standard.model.download.KsDownloadManager;
import com.jalmelio.application.standard.model.download.KsDownloader;
import com.jalmelio.application.standard.utils.ActivityMarket_Theme_Util;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.AsyncImageSaver;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.wallpaper.R;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

/**
 * 金山
 */
public class JinShangListAdapter extends BaseGroupAdapter<ThemeItemInfo>{
	
	/**
	 * Used to inflate cells, read preferences, reach KsDownloadManager and resources, and as the
	 * ProgressCallBack handed to new downloads.
	 */
	private Context context;
	public JinShangListAdapter(Context context) {
		super(context);
		this.context=context;

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutVar imageAndTextClass;
		// Views are looked up only when a cell is first inflated, and later binds take the holder
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.market_maintab_new_girditem, null);
			imageAndTextClass = new LayoutVar();
			imageAndTextClass.imageView = (ExtendsImageView) convertView
					.findViewById(R.id.imgTheme);
			imageAndTextClass.textView = (TextView) convertView
					.findViewById(R.id.theme_shop_item_title);
			imageAndTextClass.downloadedImg=(ImageView) convertView.findViewById(R.id.theme_downloaded);
			imageAndTextClass.applyedImg=(ImageView) convertView.findViewById(R.id.theme_jinshan_applyed);
			imageAndTextClass.downProgress=(ProgressBar) convertView.findViewById(R.id.down_progress);
			imageAndTextClass.cancelDown=(ImageView) convertView.findViewById(R.id.theme_cancel_downlaod);
			imageAndTextClass.pauseDown=(ImageView) convertView.findViewById(R.id.theme_pause_downlaod);
			imageAndTextClass.downBg=(LinearLayout) convertView.findViewById(R.id.down_progress_bg);
			convertView.setTag(imageAndTextClass);
		} else {
			imageAndTextClass = (LayoutVar) convertView.getTag();
		}
		ThemeItemInfo themeinfo = group.get(position);
		// The item is linked to the holder of the cell now showing it. The click listeners and
		// changeDownViewStatus update views through item.layoutVar, so this link must be set
		// before they run.
		themeinfo.layoutVar = imageAndTextClass;

		imageAndTextClass.setName(themeinfo.getName());
		Elog.i("xx","========"+themeinfo.getName());
		// A local item uses its full file name, while a remote one uses its name plus ".apk", so
		// "Ocean" checks for "Ocean.apk". The same name feeds both the existence check and the
		// applied check.
		String fileName = "";
		if (themeinfo.getIslocal()) {
			fileName = themeinfo.getFullName();
		} else {
			fileName = themeinfo.getName() + ".apk";
		}
		boolean isLocalDownload = checkFileIsExsite(fileName);

		boolean isLocalApplyed = checkFileIsApplyed(fileName);

		// The applied badge takes precedence, so at most one of the two badges is visible. Neither
		// shows when the file is missing and not applied.
		if (isLocalApplyed) {
			imageAndTextClass.downloadedImg.setVisibility(View.GONE);
			imageAndTextClass.applyedImg.setVisibility(View.VISIBLE);
		} else if (isLocalDownload && !isLocalApplyed) {
			imageAndTextClass.downloadedImg.setVisibility(View.VISIBLE);
			imageAndTextClass.applyedImg.setVisibility(View.GONE);

		} else {
			imageAndTextClass.downloadedImg.setVisibility(View.GONE);
			imageAndTextClass.applyedImg.setVisibility(View.GONE);
		}
		
		// Cells are recycled, so the controls are reset to hidden here and their tags are rebound
		// to this item before changeDownViewStatus shows the ones its state needs.
		imageAndTextClass.cancelDown.setVisibility(View.GONE);
		imageAndTextClass.cancelDown.setTag(themeinfo);
		imageAndTextClass.cancelDown.setOnClickListener(cancelDownListener);
		
		imageAndTextClass.downBg.setVisibility(View.GONE);
		imageAndTextClass.pauseDown.setVisibility(View.GONE);
		imageAndTextClass.pauseDown.setTag(themeinfo);
		imageAndTextClass.pauseDown.setOnClickListener(PauseDownListener);
		
		loadImage(themeinfo, imageAndTextClass.imageView);
		imageAndTextClass.textView.setText(themeinfo.getName());
		changeDownViewStatus(themeinfo);

		return convertView;
	}
	/**
	 * The path is the directory constant with the name appended directly, so the constant must end
	 * with a separator. A null name gives false.
	 */
	private boolean checkFileIsExsite(String fileName) {
		boolean isExsite = false;
		if (fileName != null) {

			File file = new File(JalmelioParam.JALMELIO_MARKET_JINSHANG + fileName);

			isExsite = file.exists();

		}

		return isExsite;
	}
	/**
	 * Only one applied file is tracked, the "fileName" entry in the "jalmelio_jinshang" preferences,
	 * so an empty or null name never counts as applied.
	 */
	private boolean checkFileIsApplyed(String fileName) {

		if (fileName != null && !fileName.equals("")) {
			SharedPreferences preferences = context.getSharedPreferences(
					"jalmelio_jinshang",
					Context.MODE_PRIVATE);
			String applyedFileName = preferences.getString("fileName", "");

			// The match is exact and case-sensitive against the one saved name. When no name is
			// saved, the default "" never equals the non-empty fileName.
			if (applyedFileName.equals(fileName)) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * The thumbnail comes from the first of three sources that works: the image loader's
	 * memory/disk cache under "pingbao" plus the name, then a drawable built from the item's theme
	 * path, and finally a background worker task.
	 */
	public void loadImage(ThemeItemInfo item,ExtendsImageView img_con) {
		String imageUrl = item.getThumbUrl();
		if (imageUrl == null||!imageUrl.contains("http://")) {
			imageUrl=JalmelioParam.JALMELIO_MARKET_JINSHANG+item.getName();
		}
		Drawable draw = AsyncImageLoader.loadDrawbleFromMemoryAndCache(
				imageUrl,"pingbao"+item.getName());
		if (draw != null) {
			img_con.setImageDrawable(draw);
		} else {
			draw = ActivityMarket_Theme_Util.getUnsDrawableGrid(context,
					item.getThemeAbultePath());
			if (draw != null) {
				img_con.setImageDrawable(draw);
				// A drawable built locally is put into the soft-reference cache under the raw
				// thumbnail URL and saved under the same "pingbao" name used by the lookup above.
				// The cast requires getUnsDrawableGrid to return a BitmapDrawable, or a
				// ClassCastException is thrown.
				AsyncImageLoader.storeIntoSoftReferenceImage(
						item.getThumbUrl(), draw);

				AsyncImageSaver.getInstance().saveImage(((BitmapDrawable) draw), "pingbao"+item.getName());
			} else {
				if (item.getThumbUrl() != null && item.getThumbUrl().contains("http://")) {

				}
				// The task gets the raw thumbnail URL, not the fallback key computed above.
				excuxeTask(context, item.getThumbUrl(),"pingbao"+item.getName(),
						img_con);
			}
		}


	}
	/**
	 * Starts a background decode only when cancelPotentialWork returns true for this URL and view.
	 * A placeholder background is set first, and the AsyncDrawable put into the view ties the view
	 * to its task.
	 */
	private void excuxeTask(Context context, String url, String filename,
			ExtendsImageView image) {
		try {// 有时候执行两个rejectException异常

			// The SDK level picks the task class: level 9 and above uses BitmapThreadWorkerTask,
			// and level 8 or lower uses BitmapThreadWorkerLowTask.
			int ver = Build.VERSION.SDK_INT;
			if (ver > 8) {
				if (BitmapThreadWorkerTask.cancelPotentialWork(url, image)) {
					image.setBackgroundResource(R.drawable.wallpaper_local_thumb_default);
					BitmapThreadWorkerTask bitmapWorkerTask = new BitmapThreadWorkerTask(
							context, image, filename);
					BitmapThreadWorkerTask.AsyncDrawable asyncDrawable = bitmapWorkerTask.new AsyncDrawable(
							context.getResources(), null, bitmapWorkerTask);
					image.setImageDrawable(asyncDrawable);

					bitmapWorkerTask.execute(url);

				}
			} else {

				if (BitmapThreadWorkerLowTask.cancelPotentialWork(url, image)) {
					image.setBackgroundResource(R.drawable.wallpaper_local_thumb_default);
					BitmapThreadWorkerLowTask bitmapWorkerTask = new BitmapThreadWorkerLowTask(
							context, image, filename);
					BitmapThreadWorkerLowTask.AsyncDrawable asyncDrawable = bitmapWorkerTask.new AsyncDrawable(
							context.getResources(), null, bitmapWorkerTask);
					image.setImageDrawable(asyncDrawable);

					bitmapWorkerTask.execute(url);

				}

			}
		} catch (RejectedExecutionException e) {

		} catch (Exception e) {

		}
	}
	
	
	
	/**
	 * Acts as a toggle. A download that is running or requested is paused through the manager, and
	 * the icon switches to "start". Any other state resumes the existing downloader, or starts a
	 * new download when none exists. downState is not changed here.
	 */
	private View.OnClickListener PauseDownListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ThemeItemInfo item=(ThemeItemInfo) v.getTag();
			item.layoutVar.downProgress.setVisibility(View.VISIBLE);
			item.layoutVar.cancelDown.setVisibility(View.VISIBLE);
			item.layoutVar.downBg.setVisibility(View.VISIBLE);
			if (item.downState == ThemeStatus.DOWNLOADING||item.downState == ThemeStatus.DOWNREQUEST) {
				KsDownloadManager.getInstance(context).pause(item.getName());
				
				item.layoutVar.textView.setText("暂停加载");
				item.layoutVar.pauseDown.setImageResource(R.drawable.pingbao_start_download);
				
			} else {
				item.layoutVar.pauseDown.setImageResource(R.drawable.pingbao_pause_download);
				KsDownloader downloader = KsDownloadManager.getInstance(
						context).getDownloader(item.getName());
				if (downloader != null) {
					downloader.resume();
				} else {
					// A new download reports progress to the adapter's context, so that context
					// must implement ProgressCallBack, or this cast throws ClassCastException.
					item.progressCallBack = (ProgressCallBack) context;
					KsDownloadManager.getInstance(context).start(item);
				}
				item.layoutVar.textView.setText("正在加载");
			}
		}
	};
	
	
	/**
	 * Hides the download controls, including the clicked button. Then it removes an active
	 * download through the manager, or ends an idle downloader. When no downloader exists, it
	 * deletes the partial file instead. Finally it marks the item ABSENT and restores its name as
	 * the title.
	 */
	private View.OnClickListener cancelDownListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			ThemeItemInfo item=(ThemeItemInfo) v.getTag();
			item.layoutVar.downProgress.setVisibility(View.GONE);
			item.layoutVar.pauseDown.setVisibility(View.GONE);
			item.layoutVar.downBg.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			if (item.downState == ThemeStatus.DOWNLOADING || item.downState == ThemeStatus.DOWNREQUEST) {
				KsDownloadManager.getInstance(context).del(item.getName());
			} else {
				KsDownloader downlader = KsDownloadManager.getInstance(context)
						.getDownloader(item.getName());
				if (downlader != null) {
					downlader.onDestroy();
				} else {
					// The partial file is the item name plus ".crdownload" in the download
					// directory, so "Ocean" maps to "Ocean.crdownload".
					File tmpfile = new File(JalmelioParam.JALMELIO_MARKET_JINSHANG
							+ item.getName() + ".crdownload");
					if (tmpfile.exists()) {
						tmpfile.delete();
					}
				}
			}
			item.downState = ThemeStatus.ABSENT;
			item.layoutVar.textView.setText(item.getName());
		}
	};

	/**
	 * Maps downState to control visibility, pause/start icon and title text. DOWNREQUEST and
	 * DOWNLOADING show the pause icon. PAUSED and INTERRUPTED show the start icon and also fill
	 * the bar from the partial file. NORMAL, DELETE and unknown states hide every control.
	 */
	private void changeDownViewStatus(ThemeItemInfo item) {
		LayoutVar layoutVar = item.layoutVar;
		switch (item.downState) {
		case ThemeStatus.DOWNREQUEST:// 提交
			layoutVar.cancelDown.setVisibility(View.VISIBLE);

			layoutVar.pauseDown.setVisibility(View.VISIBLE);
			layoutVar.downBg.setVisibility(View.VISIBLE);
			layoutVar.pauseDown.setImageResource(R.drawable.pingbao_pause_download);
			layoutVar.downProgress.setVisibility(View.VISIBLE);
			layoutVar.textView.setText("正在请求加载");
			break;
		case ThemeStatus.DOWNLOADING:
			layoutVar.cancelDown.setVisibility(View.VISIBLE);
			layoutVar.pauseDown.setVisibility(View.VISIBLE);
			layoutVar.pauseDown.setImageResource(R.drawable.pingbao_pause_download);
			layoutVar.downProgress.setVisibility(View.VISIBLE);
			layoutVar.downBg.setVisibility(View.VISIBLE);
			layoutVar.textView.setText("正在加载中");
			break;
		case ThemeStatus.PAUSED:
			layoutVar.cancelDown.setVisibility(View.VISIBLE);
			layoutVar.pauseDown.setVisibility(View.VISIBLE);
			layoutVar.pauseDown.setImageResource(R.drawable.pingbao_start_download);
			layoutVar.downBg.setVisibility(View.VISIBLE);
			layoutVar.downProgress.setVisibility(View.VISIBLE);
			progressStatus(layoutVar.downProgress, item);
			layoutVar.textView.setText("暂停加载");
			break;
		case ThemeStatus.INTERRUPTED:

			layoutVar.cancelDown.setVisibility(View.VISIBLE);
			layoutVar.pauseDown.setVisibility(View.VISIBLE);
			layoutVar.pauseDown.setImageResource(R.drawable.pingbao_start_download);
			layoutVar.downBg.setVisibility(View.VISIBLE);
			progressStatus(layoutVar.downProgress, item);
			layoutVar.downProgress.setVisibility(View.VISIBLE);
			layoutVar.textView.setText("加载中断");
			break;
		case ThemeStatus.NORMAL:
			layoutVar.cancelDown.setVisibility(View.GONE);
			layoutVar.pauseDown.setVisibility(View.GONE);
			layoutVar.downBg.setVisibility(View.GONE);
			layoutVar.downProgress.setVisibility(View.GONE);
			layoutVar.textView.setText("待预览");
			break;
		case ThemeStatus.DELETE:
			layoutVar.pauseDown.setVisibility(View.GONE);
			layoutVar.cancelDown.setVisibility(View.GONE);
			layoutVar.downBg.setVisibility(View.GONE);
			layoutVar.downProgress.setVisibility(View.GONE);
			layoutVar.textView.setText(item.getName());
			break;
		

		default:
			layoutVar.cancelDown.setVisibility(View.GONE);
			layoutVar.pauseDown.setVisibility(View.GONE);
			layoutVar.downProgress.setVisibility(View.GONE);
			layoutVar.downBg.setVisibility(View.GONE);
			layoutVar.textView.setText(item.getName());
			break;
		}

	}
	/**
	 * Sets progress from disk only when no live downloader exists for the item. The percentage is
	 * 100 times the partial file length divided by filesize, capped at 100. For example, 3,000,000
	 * of 4,000,000 bytes gives 75. A filesize of zero or less leaves the bar unchanged, which
	 * avoids division by zero.
	 */
	private void progressStatus(ProgressBar down_progress,
			ThemeItemInfo themeinfo) {
		KsDownloader downloader = KsDownloadManager.getInstance(
				context).getDownloader(themeinfo.getName());
		if (downloader == null) {
			ProgressBar mprogress = down_progress;
			File tmpfile = null;
			if (mprogress != null) {

				tmpfile = new File(JalmelioParam.JALMELIO_MARKET_JINSHANG
						+ themeinfo.getName() + ".crdownload");

				if (tmpfile.exists()) {
					Elog.e("xx",themeinfo.filesize+"ninininininini");
					if (themeinfo.filesize > 0) {
						int pro = (int) (100 * tmpfile.length()
								/ themeinfo.filesize);

						if (pro > 100) {
							pro = 100;
						}
						mprogress.setProgress(pro);
					}

				}
			}
		}
	
	}
}
