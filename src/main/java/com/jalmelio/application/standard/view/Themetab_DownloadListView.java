/*
 * A ListView of download units whose rows are built by each unit, with long presses turned into
 * delete, reset or uninstall actions. The list-taking constructor stores the caller's list, which
 * the adapter reads on every call, and refreshDownloadListData makes the view rebuild its rows
 * from it. Every touch also goes to a GestureDetector; on a long press it maps the point to a row
 * index, looks up the unit at that index in the DownloadManager singleton, caches its theme name,
 * and calls onLongPressItem. That method picks an action by the unit's status. The manager
 * reference is set by the adapter's constructor, so the adapter must exist before any long press.
 */
package com.jalmelio.application.standard.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.jalmelio.application.standard.model.download.DownloadManager;
import com.jalmelio.application.standard.model.download.DownloadUnit;
import com.jalmelio.application.standard.model.download.DownloadUnit.UnitStatusEnum;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class Themetab_DownloadListView extends ListView {

	/**
	 * Used for toasts, dialogs and dialog strings; only the list-taking constructor assigns it.
	 */
	private Context mcontext = null;
	private GetListAdapter mGetListAdapter = null;
	private DownloadManager mDownloadManager = null;
	
	/**
	 * Starts empty so the adapter has a list to count before the list-taking constructor replaces
	 * it.
	 */
	private List<DownloadUnit> downloadList = new ArrayList<DownloadUnit>(); 
	
	// 点击暂停的按钮调用此方法
	private OnClickListener pauseButtonListener = new OnClickListener() {
		// Only shows a long toast asking whether to pause; the unit's download state is not
		// changed here.
		public void onClick(View v) {
			ExtendsToast.makeText(mcontext, "要暂停吗？", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Base constructor that the others delegate to; it creates the adapter and attaches it, which
	 * also fetches the DownloadManager singleton.
	 */
	public Themetab_DownloadListView(Context context, AttributeSet attrs, int DefStyle, int nouse){
		super(context, attrs, DefStyle);	
		mGetListAdapter = new GetListAdapter(context);
		setAdapter(mGetListAdapter);
	}

	public Themetab_DownloadListView(Context context, AttributeSet attrs, int defStyle) {
		// Passes 0 as the style, not defStyle, on to the base constructor.
		this(context, attrs, 0, 0);

	}

	/**
	 * The passed list backs the rows; the context is kept for toasts and dialogs.
	 */
	public Themetab_DownloadListView(Context context,List<DownloadUnit> downloadingList) {
		// Runs the delegating constructors first, so the adapter is attached over the empty list
		// before the caller's list is stored.
		this(context, null, 0); 
		Elog.i("themetab", "======>>>>>>>>>>>>>>>>>>>>>");
		mcontext = context;
		// Keeps the caller's list by reference, so later changes to it show after the next
		// refresh.
		downloadList = downloadingList;
		refreshDownloadListData();
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Integer.MAX_VALUE >> 2 (536870911) is the largest size a MeasureSpec can hold, since its
	    // top two bits carry the mode. With AT_MOST, the list measures to the full height of all
	    // its rows instead of a scrolling window.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector sees every touch, so a long press reaches onLongPress.
		mGestureDetector.onTouchEvent(ev);
		// The detector's result is ignored and ListView's own handling decides the return, so
		// scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}
	
	private String deleteThemename;
	private GestureDetector mGestureDetector = new GestureDetector(
			new GestureDetector.OnGestureListener() {
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}

				public void onShowPress(MotionEvent e) {
				}

				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					return false;
				}

				// Maps the press point to a row index and caches the theme name for the dialog
				// title before onLongPressItem(int) runs, so the title is set when the dialog is built.
				public void onLongPress(MotionEvent e) {
					// The row index is used directly as the manager's unit index, so rows and
					// manager units must be in the same order.
					int Pos = pointToPosition((int) e.getX(), (int) e.getY());
					//首先得到要删除的主题名称
					DownloadUnit aUnit = mDownloadManager.getUnitByIndex(Pos);
					deleteThemename = aUnit.getThemeItem().getName();
					Themetab_DownloadListView.this.onLongPressItem(Pos);
				}

				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					return false;
				}

				public boolean onDown(MotionEvent e) {
					return false;
				}
			});

	/**
	 * Reads the unit from the manager, not from downloadList, and the dialogs capture that unit,
	 * so a confirm acts on the unit pressed even if the list changes first. The Planned,
	 * DownloadNotInstall, Downloading and Pause statuses get a confirmation dialog. Installed is
	 * uninstalled at once. Other statuses return without action.
	 */
	public void onLongPressItem(final int Pos) {//下载管理的长按事件
		//根据选中的位置，获取该Unit，从而判断该主题状态，进行各种操作
		final DownloadUnit unit;
		unit = mDownloadManager.getUnitByIndex(Pos);
		switch (unit.getUnitState()) {
		case Planned://单纯在等待列表
			//从下载管理和数据库中移除
			new AlertDialog.Builder(mcontext)
					.setTitle(deleteThemename)
					.setMessage(
							mcontext.getString(R.string.aiJalmelio_notification))
					// 确定按钮，调用delete下载
					.setPositiveButton(
							mcontext.getString(R.string.aiJalmelio_notification),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {// 从回叫函数的参数中可以得到点击的是哪个按钮，具体的参考API
									// Removes the unit from the manager and the database, then
									// refreshes so the adapter recounts the rows.
									unit.removeFromDownloadManager();
									unit.removeFromDB();
									refreshDownloadListData();
								}

							}).setNegativeButton(
							mcontext.getString(R.string.aiJalmelio_notification),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									return;
								}
							}).show();
			break;
		case Installed:
			//将安装的主题卸载掉
			unit.uninstall();
			break;
		case DownloadNotInstall://下载完成，但没有安装，置UnitStatus为DownloadEnum.Planned
			//无论有没有建立下载文件，都删除掉，置UnitStatus为DownloadEnum.Planned
			new AlertDialog.Builder(mcontext)
			.setTitle(deleteThemename)
			.setMessage(
					mcontext.getString(R.string.aiJalmelio_notification))
					// 确定按钮，调用delete下载
					.setPositiveButton(
							mcontext.getString(R.string.aiJalmelio_notification),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {// 从回叫函数的参数中可以得到点击的是哪个按钮，具体的参考API
									// Deletes the downloaded file and resets the unit to Planned
									// in memory and in the DB. It then redraws only this unit's
									// row instead of refreshing the whole list.
									unit.removeDownloadFile();
									unit.setUnitStatus(UnitStatusEnum.Planned);
									unit.updateUnitStatusToDB();
									unit.setListViewItemByStatus();
								}

							}).setNegativeButton(
							mcontext.getString(R.string.aiJalmelio_notification),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									return;
								}
							}).show();
			break;
		case Downloading://正在下载中,先停止下载
			//删除此下载文件，也应该置UnitStatus为DownloadEnum.Planned
			new AlertDialog.Builder(mcontext)
					.setTitle(deleteThemename)
					.setMessage(
							mcontext.getString(R.string.aiJalmelio_notification))
					// 确定按钮，调用delete下载
					.setPositiveButton(
							mcontext.getString(R.string.aiJalmelio_notification),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {// 从回叫函数的参数中可以得到点击的是哪个按钮，具体的参考API
									// Stops the transfer before the file is deleted, then resets
									// the unit the same way as the paused case.
									unit.stopDownload();
									unit.removeDownloadFile();
									unit.setUnitStatus(UnitStatusEnum.Planned);//去掉原来的断点，下次重新下
									unit.updateUnitStatusToDB();
									unit.setListViewItemByStatus();
								}
							}).setNegativeButton(
							mcontext.getString(R.string.aiJalmelio_notification),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									return;
								}
							}).show();
			break;
		case Pause:
			//删除此下载文件，也应该置UnitStatus为DownloadEnum.Planned
			new AlertDialog.Builder(mcontext)
			.setTitle(deleteThemename)
			.setMessage(
					mcontext.getString(R.string.aiJalmelio_notification))
					// 确定按钮，调用delete下载
					.setPositiveButton(
							mcontext.getString(R.string.aiJalmelio_notification),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {// 从回叫函数的参数中可以得到点击的是哪个按钮，具体的参考API
									unit.removeDownloadFile();
									unit.setUnitStatus(UnitStatusEnum.Planned);//去掉原来的断点，下次重新下
									unit.updateUnitStatusToDB();
									unit.setListViewItemByStatus();
								}

							}).setNegativeButton(
							mcontext.getString(R.string.aiJalmelio_notification),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									return;
								}
							}).show();
			break;
		default:
			return;
		}

		return;
	}

	/*
	 * 刷新下载列表
	 */
	public void refreshDownloadListData() {
		// Makes the ListView call getCount and getView again, so every row is rebuilt from the
		// current downloadList.
		mGetListAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the outer downloadList on each call rather than a copy, so replacing or editing that
	 * list takes effect at the next notify.
	 */
	private class GetListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context getcontext = null;

		public GetListAdapter(Context aContext) {
			getcontext = aContext;
			mInflater = LayoutInflater.from(getcontext);
			Elog.i("themetab", "======>>>>>>>>>11111>>>>>>>>>>>>");
			// Stores the singleton on the outer view; the long-press path reads it from there.
			mDownloadManager = DownloadManager.getInstance();
			Elog.i("themetab", ">>>>>>>>num=========" + mDownloadManager.getShowNum());
		}

		public int getCount() {
			return downloadList.size();
		}

		public Object getItem(int position) {
			return downloadList.get(position);
		}
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final DownloadUnit aUnit = downloadList.get(position);
			Elog.i("themetab", ">>>>>>>>convertView>>>>>>>>" + downloadList.size());
			// Any recycled view is discarded, so each call asks the unit for a freshly built row.
			if (convertView != null)
				convertView = null;
			// Each unit builds its own row, as its status updates redraw that row.
			convertView = aUnit.getListItem(getcontext, position);
			// 添加暂停按钮监听器
			ImageButton pausebutton = (ImageButton) convertView.findViewById(R.id.Button_download_pause);
			// All rows share one pause listener, which does not know which row was clicked.
			pausebutton.setOnClickListener(pauseButtonListener);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			// Row id becomes the position, so row 3 gets id 3.
			convertView.setId(position);
			convertView.setBackgroundColor(Color.GRAY);
			// Asks the unit to update its status only after its row has been built and styled.
			aUnit.updataStatus();
			return convertView;
		}
	}

}
