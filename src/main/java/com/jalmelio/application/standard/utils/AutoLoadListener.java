/*
 * A scroll listener for a list that asks for the next page when the list settles on its last row,
 * and keeps month and day labels showing the creation date of the album near the top of the view.
 * The owner supplies the next-page URL, the album list and the two labels through setters before
 * scrolling starts. isLoading is only read here, so the caller must set it while a load runs and
 * clear it afterwards, or the callback fires again on the next idle or fling.
 */
package com.jalmelio.application.standard.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.wallpaper.R;

import java.util.Calendar;
import java.util.Date;

public class AutoLoadListener implements AbsListView.OnScrollListener {

	private Context mcontext = null;
	private AutoLoadCallBack mCallback = null;

	private int lastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;

	private LinearLayout loadNextLayout = null;
	private TextView mMonthText = null;
	private TextView mDayText = null;

	/**
	 * Starts empty; the setter may replace it with null, which onScroll checks for.
	 */
	private Group<AlbumInfoBean> albumInfoList = new Group<AlbumInfoBean>();

	private String nextPageThemeUrl = null;
	private boolean isLoading = false;

	public AutoLoadListener(Context context, AutoLoadCallBack callback, LinearLayout loadingLayout) {
		mcontext = context;
		mCallback = callback;
		loadNextLayout = loadingLayout;
	}

	public String getNextPageThemeUrl() {
		return nextPageThemeUrl;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public void setNextPageThemeUrl(String nextPageThemeUrl) {
		this.nextPageThemeUrl = nextPageThemeUrl;
	}

	public void setAlbumInfoList(Group<AlbumInfoBean> albumInfoList) {
		this.albumInfoList = albumInfoList;
	}

	public void setDateText(TextView mMonthText, TextView mDayText) {
		this.mMonthText = mMonthText;
		this.mDayText = mDayText;
	}

	public void loadingViewVisible(boolean isVisible) {

		if (loadNextLayout != null) {
			if (isVisible == false) {
				loadNextLayout.setVisibility(View.GONE);
			} else {
				loadNextLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {

			// Only acts when the adapter's last item is on screen.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				View v = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				// If the child is missing, the exception is swallowed and location stays {0, 0}; y
				// is then 0 and the check below fails, because lastVisiblePositionY is also 0.
				try {
					v.getLocationOnScreen(location);
				} catch (Exception e) {

				}
				int y = location[1];

				// Both stored values stay 0 in this class, so this passes whenever the last
				// position and y are both non-zero.
				if (view.getLastVisiblePosition() != lastVisiblePosition && lastVisiblePositionY != y) {
					if (isLoading == false) {
						mCallback.execute(mcontext.getString(R.string.shop_givetheme_loading_dip), nextPageThemeUrl,
								loadNextLayout);
					}
					// Returning here skips the reset below.
					return;
				}
			}
			lastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (albumInfoList != null) {

			if (firstVisibleItem == 0 && (albumInfoList.size() > 0)) {
				AlbumInfoBean bean = albumInfoList.get(0);
				// Appending "000" multiplies the seconds value by 1000 for Date, e.g. 1400000000
				// becomes 1400000000000; a non-numeric value throws NumberFormatException.
				long mTime = Long.valueOf(bean.getCreate_time() + "000");

				Date mDate = new Date(mTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(mDate);

				if (mMonthText != null && mDayText != null) {
					// Calendar.MONTH counts from 0, so January is shown as 1.
					mMonthText.setText((cal.get(Calendar.MONTH) + 1) + "");
					mDayText.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
				}
			}
			if (firstVisibleItem > 0 && (albumInfoList.size() > (firstVisibleItem - 1))) {
				// Positions above 0 read the album one index lower, so positions 0 and 1 both show
				// item 0.
				AlbumInfoBean bean = albumInfoList.get(firstVisibleItem - 1);

				long mTime = Long.valueOf(bean.getCreate_time() + "000");

				Date mDate = new Date(mTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(mDate);

				if (mMonthText != null && mDayText != null) {
					mMonthText.setText((cal.get(Calendar.MONTH) + 1) + "");
					mDayText.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
				}
			}
		}
	}

	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
}
