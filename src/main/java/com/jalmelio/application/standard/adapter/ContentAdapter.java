/*
 * Shows date-grouped wallpaper records as list rows, each with day and month text and a grid of
 * thumbnails laid out three per table row. getView fills the text at once but builds the grids
 * only after a delayed handler message moves isLoad from 0 through 1 to 2 and refreshes the list,
 * which also hides the progress bar. Each thumbnail is first looked up in the soft-reference image
 * cache under "miniwallpaper"+resid+"@"+title. On a miss, excuxeTask starts a background bitmap
 * task chosen by SDK level. Tapping a thumbnail calls setDetail, which opens a local or online
 * detail activity with the wallpaper's position in a shared collection.
 */
package com.jalmelio.application.standard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerLowTask;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerTask;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.AsyncImageSaver;
import com.jalmelio.application.standard.view.ExtendContentView;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.Wallpaper_Local_Detail_Activity;
import com.jalmelio.wallpaper.activity.Wallpaper_Online_Detail_Activity;

import java.io.File;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class ContentAdapter extends BaseAdapter {

	/**
	 * One record per list row; while this is null, getCount returns 0 and no rows are requested.
	 */
	private List<ExtendContentView.DateRecode> dateRecodes;

	private Context context;

	/**
	 * Load phase: 0 before any view is requested, 1 while the delayed message is pending, 2 once
	 * the handler has fired; only in phase 2 does getView build the image grids.
	 */
	int isLoad = 0;
	/**
	 * Read only by setDetail: 1 selects one collection and any other value selects the other.
	 */
	public int type;

	public ContentAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<ExtendContentView.DateRecode> dateRecodes) {
		this.dateRecodes = dateRecodes;
	}

	public ProgressBar pb_loading;

	/**
	 * The bar is shown here and hidden by getView the first time it builds a grid in phase 2.
	 */
	public void setProgressBar(ProgressBar pb_loading) {
		this.pb_loading = pb_loading;
		if (this.pb_loading != null) {
			this.pb_loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getCount() {
		return dateRecodes == null ? 0 : dateRecodes.size();
	}

	@Override
	public Object getItem(int position) {
		dateRecodes.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TestView testView = null;

		// Views are inflated once per recycled item and their children cached in the tag, so later
		// calls only look up the holder.
		if (convertView == null) {
			testView = new TestView();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.content_list_item, null);
			testView.imageTableLayout = (TableLayout) convertView
					.findViewById(R.id.image_table_layout);
			testView.textView = (TextView) convertView
					.findViewById(R.id.textview);

			testView.textView2 = (TextView) convertView
					.findViewById(R.id.textview2);
			convertView.setTag(testView);
		} else {
			testView = (TestView) convertView.getTag();
		}

		// If the day or month is null, toString throws and the catch skips both texts, leaving
		// whatever the recycled view last showed.
		try {
			testView.textView.setText(dateRecodes.get(position).getTheDay()
					.toString());
			testView.textView2.setText(dateRecodes.get(position).getTheMonth()
					.toString());

		} catch (Exception e) {

		}

		// In phase 2 every call rebuilds the row's grid, because initTableView clears the table
		// first, so a recycled view never keeps another record's thumbnails.
		if (isLoad == 2) {
			initTableView(testView.imageTableLayout, dateRecodes.get(position));
			if (pb_loading != null) {
				pb_loading.setVisibility(View.GONE);
			}
		}

		// Defer building the image rows until the handler fires
		if (isLoad == 0) {
			isLoad = 1;
			// The handler ignores the message code; the 120 ms delay lets the first rows show
			// their text before any grid is built.
			handler.sendEmptyMessageDelayed(2, 120);
		}

		return convertView;
	}

	private void initTableView(TableLayout tableLayout,
			ExtendContentView.DateRecode dateRecode) {
		// The table may come from a recycled view, so its old rows are removed before new ones are
		// added.
		tableLayout.removeAllViews();

		int size = dateRecode.getItemList().size();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Each thumbnail is a square with side screenW/4; for example, a 1080-pixel-wide screen
		// gives 270×270.
		int screenW = dm.widthPixels;

		ImageView imageView1 = null;
		ImageView imageView2 = null;
		ImageView imageView3 = null;

		// Item i goes to column i%3, and a new row is inflated whenever i%3 is 0; seven items give
		// three rows. In the last row, views two and three are made visible but get no image, tag
		// or listener.
		for (int i = 0; i < size; i++) {
			WallpaperInfoBean bean = dateRecode
					.getItemList().get(i);
			TableRow row = null;

			if (i % 3 == 0) {
				row = (TableRow) LayoutInflater.from(this.context).inflate(
						R.layout.table_row_item, tableLayout, false);
				tableLayout.addView(row);
				imageView1 = (ImageView) row.findViewById(R.id.imageview1);
				imageView1.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams para = imageView1.getLayoutParams();
				para.width = screenW / 4;
				para.height = screenW / 4;
				imageView2 = (ImageView) row.findViewById(R.id.imageview2);
				imageView2.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams para2 = imageView2.getLayoutParams();
				para2.width = screenW / 4;
				para2.height = screenW / 4;
				imageView3 = (ImageView) row.findViewById(R.id.imageview3);
				imageView3.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams para3 = imageView3.getLayoutParams();
				para3.width = screenW / 4;
				para3.height = screenW / 4;
			}

			// The cache key matches the one built by getDrawable and excuxeTask; a hit sets the
			// drawable directly without starting a task.
			if (i % 3 == 0) {

				Drawable d = AsyncImageLoader
						.getSoftReferenceImage("miniwallpaper"
								+ bean.getResid() + "@" + bean.getTitle());
				if (d != null) {
					imageView1.setImageDrawable(d);
				} else {
					excuxeTask(this.context, bean, imageView1);
				}

				// The bean is kept in the view's tag so the click listener can read back the bean
				// that was tapped.
				imageView1.setTag(bean);
				imageView1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						WallpaperInfoBean bean = (WallpaperInfoBean) v.getTag();

						setDetail(bean);
					}
				});

			} else if (i % 3 == 1) {
				Drawable d = AsyncImageLoader
						.getSoftReferenceImage("miniwallpaper"
								+ bean.getResid() + "@" + bean.getTitle());
				if (d != null) {
					imageView2.setImageDrawable(d);
				} else {
					excuxeTask(this.context, bean, imageView2);
				}

				imageView2.setTag(bean);
				imageView2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						WallpaperInfoBean bean = (WallpaperInfoBean) v.getTag();

						setDetail(bean);
					}
				});
			} else {
				Drawable d = AsyncImageLoader
						.getSoftReferenceImage("miniwallpaper"
								+ bean.getResid() + "@" + bean.getTitle());
				if (d != null) {
					imageView3.setImageDrawable(d);
				} else {
					excuxeTask(this.context, bean, imageView3);
				}

				imageView3.setTag(bean);
				imageView3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						WallpaperInfoBean bean = (WallpaperInfoBean) v.getTag();
						setDetail(bean);
					}
				});
			}

		}
	}

	/**
	 * Finds the bean's index in the collection chosen by type and passes it with the collection
	 * tag. If the bean is not there, indexOf gives -1 and that value is sent. is_local 1 selects
	 * the local detail activity, otherwise the online one.
	 */
	public void setDetail(WallpaperInfoBean bean) {
		int position;
		Bundle bundle = new Bundle();
		int tag;

		if (type == 1) {
			tag = 32771;
			WallpaperPageInfoBean info = Wallpaper_DataSet.getInstance()
					.getWallpaperCollection(32771);
			position = info.getWallpaperInfoBeans().indexOf(bean);
		} else {
			tag = 16384;
			WallpaperPageInfoBean info = Wallpaper_DataSet.getInstance()
					.getWallpaperCollection(16384);
			position = info.getWallpaperInfoBeans().indexOf(bean);
		}

		bundle.putInt("position", position);
		bundle.putInt("tag", tag);

		Intent intent = new Intent();
		intent.putExtras(bundle);

		if (bean.getIs_local() == 1) {
			intent.setClass(context, Wallpaper_Local_Detail_Activity.class);
		} else {
			intent.setClass(context, Wallpaper_Online_Detail_Activity.class);
		}

		context.startActivity(intent);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter. The
	 * relayout that notifyDataSetChanged requests runs later on that thread, by which point isLoad
	 * is already 2.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			notifyDataSetChanged();
			isLoad = 2;
		};
	};

	/**
	 * Walks every item of every record through getDrawable, filling the memory and disk caches off
	 * the main thread; any exception ends the walk.
	 */
	class LoadImageThread extends Thread {
		public LoadImageThread() {

		}

		public void run() {
			try {

				if (dateRecodes != null) {
					ExtendContentView.DateRecode dateRecode = null;
					int size1 = dateRecodes.size();
					for (int i = 0; i < size1; i++) {

						dateRecode = dateRecodes.get(i);

						int size = dateRecode.getItemList().size();

						WallpaperInfoBean bean = null;

						for (int j = 0; j < size; j++) {
							bean = dateRecode.getItemList()
									.get(j);

							getDrawable(bean);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Chooses the source URL: a local bean uses its saved mini file if one exists, else its own
	 * file path; other beans use the thumb URL. A new task starts only when cancelPotentialWork
	 * returns true. The view then gets the default background and an AsyncDrawable linking it to
	 * that task.
	 */
	private void excuxeTask(Context mContext, WallpaperInfoBean bean,
			ImageView imageView) {
		String url = JalmelioParam.getLocalThumbUrl(context, bean.getThumb());

		String name = "miniwallpaper" + bean.getResid() + "@" + bean.getTitle();

		if (bean.getIs_local() == 1) {
			File file = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + name);
			if (file.exists()) {
				url = JalmelioParam.JALMELIO_FOLDER_THEME_PIC + name;
			} else {
				url = bean.getFile_path();
			}
		}

		try {
			// SDK levels above 8 use BitmapThreadWorkerTask; older levels use
			// BitmapThreadWorkerLowTask with the same setup.
			if (Build.VERSION.SDK_INT > 8) {
				if (BitmapThreadWorkerTask.cancelPotentialWork(url, imageView)) {
					imageView
							.setBackgroundResource(R.drawable.wallpaper_local_thumb_default);
					final BitmapThreadWorkerTask task = new BitmapThreadWorkerTask(
							mContext, imageView, name);
					final BitmapThreadWorkerTask.AsyncDrawable asyncDrawable = task.new AsyncDrawable(
							mContext.getResources(), null, task);
					imageView.setImageDrawable(asyncDrawable);
					task.execute(url);
				}

			} else {
				if (BitmapThreadWorkerLowTask.cancelPotentialWork(url,
						imageView)) {
					imageView
							.setBackgroundResource(R.drawable.wallpaper_local_thumb_default);
					final BitmapThreadWorkerLowTask task = new BitmapThreadWorkerLowTask(
							mContext, imageView, name);
					final BitmapThreadWorkerLowTask.AsyncDrawable asyncDrawable = task.new AsyncDrawable(
							mContext.getResources(), null, task);
					imageView.setImageDrawable(asyncDrawable);
					task.execute(url);
				}

			}
		} catch (RejectedExecutionException e) {
			// ignore
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Tries three sources in order: the soft-reference cache, the mini file on external storage,
	 * and a thumbnail made from the full wallpaper file. A newly made thumbnail is handed to
	 * AsyncImageSaver, and the result is stored back in the soft-reference cache.
	 */
	public Drawable getDrawable(WallpaperInfoBean bean) {
		Drawable result = AsyncImageLoader.getSoftReferenceImage("miniwallpaper"
				+ bean.getResid() + "@" + bean.getTitle());

		if (result == null) {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);

			if (sdCardExist) {
				String content = JalmelioParam.JALMELIO_FOLDER_THEME_PIC
						+ "miniwallpaper" + bean.getResid() + "@"
						+ bean.getTitle();
				result = AsyncImageLoader.loadIconFromCache(content);
				if (result == null) {

					Bitmap saveBit = null;

					String minPicPath = JalmelioParam.JALMELIO_FOLDER_THEME_PIC
							+ "wallpaper" + bean.getResid() + "@"
							+ bean.getTitle();

					// Above SDK 7, ThumbnailUtils builds a mini-kind thumbnail; below it,
					// inSampleSize 4 divides each side by 4, so 1080×1920 decodes to 270×480.
					if (Build.VERSION.SDK_INT > 7) {
						saveBit = ThumbnailUtils.createImageThumbnail(minPicPath, 1);
					} else {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 4;

						if (minPicPath != null) {
							saveBit = BitmapFactory
									.decodeFile(minPicPath, opts);
						}
					}

					if (saveBit != null) {
						result = new BitmapDrawable(saveBit);
					}

					if (result != null) {
						AsyncImageSaver.getInstance().saveImage(
								(BitmapDrawable) result,
								"minwallpaper" + bean.getResid() + "@"
										+ bean.getTitle());
					}
				}
			}

			AsyncImageLoader.storeIntoSoftReferenceImage("miniwallpaper"
					+ bean.getResid() + "@" + bean.getTitle(), result);
		}

		return result;
	}

	/**
	 * Holder for the row's table and its two text views, stored in the row view's tag.
	 */
	class TestView {
		public TableLayout imageTableLayout;
		public TextView textView;
		public TextView textView2;
	}
}
