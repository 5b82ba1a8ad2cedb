/*
 * A frame that lists month page beans. The caller stores the group with setData and then calls
 * initViewContent, which inflates the list layout into this frame and binds a reused adapter. If
 * setData was not called first, the list is shown with no adapter.
 */
package com.jalmelio.application.standard.view;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.ContentMonthListAdapter;
import com.jalmelio.application.standard.bean.AlbumMonthPageBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.wallpaper.R;

public class ExtendContentMonthListView extends FrameLayout {

	public ContentMonthListAdapter adapter = null;
	public TextView tv;
	private Context context;
	public Group<AlbumMonthPageBean> gs;
	public ExtendContentMonthListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ExtendContentMonthListView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Built once when the class loads from the external storage directory, and ends with a
	 * separator so file names can be appended directly.
	 */
	public static final String JALMELIO_WALLPAPER_THEME_PIC = Environment
			.getExternalStorageDirectory().toString() + "/jalmelio/wallpaper/";

	public void initViewContent() {
		LinearLayout linView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.market_album_month_list, null);
		LinearLayout mainLayout=(LinearLayout) linView.findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);
		ListView listView = (ListView) linView
				.findViewById(R.id.content_list_view);
		// Each call adds another inflated layout to the frame.
		addView(linView);

		if (gs != null) {
			if (adapter == null) {
				adapter = new ContentMonthListAdapter(context);
			}
			adapter.setData(gs);
			listView.setAdapter(adapter);
		}
	}
	public void setData(Group<AlbumMonthPageBean> gs) {
		this.gs = gs;
	}
}
