/*
 * Shows month pages of albums as list rows, each with a date and a table holding one album per
 * table row, ranked by index. getView sets the date at once but builds the tables only after a
 * delayed handler message moves isLoad from 0 through 1 to 2 and refreshes the list. Thumbnails
 * come from getDrawable, which tries the memory cache, a disk cache and a half-size decode of the
 * full album image; on a miss, excuxeTask starts a background task. Tapping a row opens the album
 * detail activity with the album id and its position in a shared collection, adding the album to
 * that collection if it is absent.
 */
package com.jalmelio.application.standard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerTask;
import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.AlbumMonthPageBean;
import com.jalmelio.application.standard.bean.AlbumPageInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.datapool.Album_DataSet;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.AsyncImageSaver;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.Wallpaper_Album_Detail_Activity;

import java.util.concurrent.RejectedExecutionException;

public class ContentMonthListAdapter extends BaseAdapter {

	/**
	 * Month pages, one per list row; while this is null, getCount returns 0.
	 */
	private Group<AlbumMonthPageBean> dateRecodes;

	public Context context;

	/**
	 * Load phase: 0 before any view, 1 while the delayed message is pending, 2 after the handler
	 * fires; tables are built only in phase 2.
	 */
	int isLoad = 0;
	public int type;

	public ContentMonthListAdapter(Context context) {
		this.context = context;
	}

	public void setData(Group<AlbumMonthPageBean> dateRecodes) {
		this.dateRecodes = dateRecodes;
	}

	public ProgressBar pb_loading;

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

		if (convertView == null) {
			testView = new TestView();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.content_month_list_item, null);

			// The date column width is set to screenW/6 (180 on a 1080-pixel screen) only when a
			// view is inflated; recycled views keep it.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int screenW = dm.widthPixels;
			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.textid);

			ViewGroup.LayoutParams para3 = ll.getLayoutParams();
			para3.width = screenW / 6;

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

		testView.textView.setText(dateRecodes.get(position).getDate());

		// In phase 2 each call rebuilds the row's table from scratch, since initTableView removes
		// the old rows first.
		if (isLoad == 2) {
			initTableView(testView.imageTableLayout, dateRecodes.get(position));
			if (pb_loading != null) {
				pb_loading.setVisibility(View.GONE);
			}
		}

		// Defer building the album rows until the handler fires
		if (isLoad == 0) {
			isLoad = 1;
			// The handler ignores the message code; the delay lets rows show their dates before
			// any table is built.
			handler.sendEmptyMessageDelayed(2, 120);
		}

		return convertView;
	}

	private void initTableView(TableLayout tableLayout,
			AlbumMonthPageBean dateRecode) {
		tableLayout.removeAllViews();

		int size = dateRecode.getAlbumInfoBean().size();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;

		// Each album gets a freshly inflated row, so badges and listeners from earlier builds
		// never carry over.
		for (int i = 0; i < size; i++) {
			AlbumInfoBean bean = dateRecode.getAlbumInfoBean()
					.get(i);
			TableRow row = (TableRow) LayoutInflater.from(this.context)
					.inflate(R.layout.table_month_row_item, tableLayout, false);
			tableLayout.addView(row);
			ImageView imageView1 = (ImageView) row.findViewById(R.id.imageview1);
			ImageView imageView2 = (ImageView) row.findViewById(R.id.imageview2);
			LinearLayout contLayout = (LinearLayout) row.findViewById(R.id.content_month);
			imageView1.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams para = imageView1.getLayoutParams();
			ViewGroup.LayoutParams para2 = imageView2.getLayoutParams();
			ViewGroup.LayoutParams para3 = contLayout.getLayoutParams();

			ImageView xin_iv = (ImageView) row.findViewById(R.id.xin_iv);
			TextView textid = (TextView) row.findViewById(R.id.downlondID);
			TextView textabum = (TextView) row.findViewById(R.id.abum_text);
			// All heights derive from image1's width so the row stays even. On a 1080-pixel
			// screen: image1 is 252×189, image2 is 292×189, and the content block is 567×189.
			para.width = screenW * 7 / 30;
			para.height = (para.width) * 3 / 4;
			para2.width = screenW * 13 / 48;
			para2.height = (para.width) * 3 / 4;
			para3.width = screenW / 2 + screenW / 40;
			para3.height = (para.width) * 3 / 4;

			// The first three albums get number badges 1 to 3 over the badge background, and the
			// first also sets the xin_iv background. Later albums show only the background
			// drawable as their image.
			if (i == 0) {
				imageView2.setBackgroundResource(R.drawable.month_num_bg);
				imageView2.setImageResource(R.drawable.month_num1);
				xin_iv.setBackgroundResource(R.drawable.xing1);
			} else if (i == 1) {
				imageView2.setBackgroundResource(R.drawable.month_num_bg);
				imageView2.setImageResource(R.drawable.month_num2);
			} else if (i == 2) {
				imageView2.setBackgroundResource(R.drawable.month_num_bg);
				imageView2.setImageResource(R.drawable.month_num3);
			} else {
				imageView2.setImageResource(R.drawable.month_num_bg);

			}

			textid.setText(bean.getDownNum());
			textabum.setText(bean.getDesc());

			// getDrawable may read and decode files on the thread running getView; only when it
			// yields nothing does excuxeTask start background loading.
			Drawable d = this.getDrawable(bean);
			if (d != null) {
				imageView1.setImageDrawable(d);
			} else {
				excuxeTask(this.context, bean, imageView1);
			}

			row.setTag(bean);
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlbumInfoBean bean = (AlbumInfoBean) v.getTag();
					Intent intent = new Intent(v.getContext(),
							Wallpaper_Album_Detail_Activity.class);
					Bundle bundle = new Bundle();
					// parseInt throws if the album id is not a number, and the exception leaves
					// onClick before the activity starts.
					bundle.putInt("album_id", Integer.parseInt(bean.getAlbum_id()));
					bundle.putInt("ishead", 1);
					AlbumPageInfoBean albumPage = Album_DataSet.getInstance()
							.getAlbumCollection(20483);
					Group<AlbumInfoBean> groups = albumPage.getAlbumInfoBean();
					// A position is sent only when the shared collection has items. An absent
					// album is appended first, so with five items it gets position 5.
					if (groups != null && groups.size() > 0) {
						int positon = groups.indexOf(bean);
						if (positon == -1) {
							groups.add(bean);
							positon = groups.size() - 1;
						}
						bundle.putInt("position", positon);
					}
					intent.putExtras(bundle);
					v.getContext().startActivity(intent);
				}
			});

		}
	}

	/**
	 * The task's cache name "smallalbum"+album_id matches getDrawable's key. A new task starts
	 * only when cancelPotentialWork returns true, after the view gets the default background and
	 * an AsyncDrawable tied to the task.
	 */
	private void excuxeTask(Context mContext, AlbumInfoBean bean,
			ImageView imageView) {
		String url = JalmelioParam.getLocalThumbUrl(context, bean.getThumb(), 2);

		String cachedImageName = "smallalbum" + bean.getAlbum_id();

		if (BitmapThreadWorkerTask.cancelPotentialWork(url, imageView)) {
			try {

				imageView
						.setBackgroundResource(R.drawable.wallpaper_local_thumb_default);
				final BitmapThreadWorkerTask task = new BitmapThreadWorkerTask(
						mContext, imageView, cachedImageName);
				final BitmapThreadWorkerTask.AsyncDrawable asyncDrawable = task.new AsyncDrawable(
						mContext.getResources(), null, task);
				imageView.setImageDrawable(asyncDrawable);
				task.execute(url);

			} catch (RejectedExecutionException e) {
				// ignore
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * Tries the soft-reference cache, then the small file on external storage, then the full album
	 * file decoded with inSampleSize 2, which halves each side so 800×600 becomes 400×300. A
	 * decoded image is saved under the small name, and the result is stored back in the
	 * soft-reference cache.
	 */
	public Drawable getDrawable(AlbumInfoBean bean) {
		Drawable result = AsyncImageLoader.getSoftReferenceImage("smallalbum"
				+ bean.getAlbum_id());

		if (result == null) {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);

			if (sdCardExist) {
				String content = JalmelioParam.JALMELIO_FOLDER_THEME_PIC + "smallalbum"
						+ bean.getAlbum_id();
				result = AsyncImageLoader.loadIconFromCache(content);
				if (result == null) {

					Bitmap saveBit = null;

					String bigPicPath = JalmelioParam.JALMELIO_FOLDER_THEME_PIC + "album"
							+ bean.getAlbum_id();

					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 2;

					if (bigPicPath != null) {
						saveBit = BitmapFactory.decodeFile(bigPicPath, opts);
					}

					if (saveBit != null) {
						result = new BitmapDrawable(saveBit);
					}

					if (result != null) {
						AsyncImageSaver.getInstance().saveImage(
								(BitmapDrawable) result,
								"smallalbum" + bean.getAlbum_id());
					}
				}
			}

			AsyncImageLoader.storeIntoSoftReferenceImage("smallalbum"
					+ bean.getAlbum_id(), result);
		}

		return result;
	}

	/**
	 * Bound to the constructing thread's Looper; the refresh it requests runs after isLoad becomes
	 * 2.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			notifyDataSetChanged();
			isLoad = 2;
		};
	};

	/**
	 * Holder for the row's table and text views, kept in the row view's tag.
	 */
	class TestView {
		public TableLayout imageTableLayout;
		public TextView textView;
		public TextView textView2;
	}
}
