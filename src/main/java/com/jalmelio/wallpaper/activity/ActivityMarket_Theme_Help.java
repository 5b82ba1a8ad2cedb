/*
 * Shows a fixed set of help topics as an expandable list in which each topic opens into one text
 * row holding its answer. Titles and answers come from two string-array resources paired by index,
 * so both must keep the same order and the answers array must be at least as long as the titles
 * array. The adapter sizes its rows from screenW, which onCreate fills from the display metrics.
 * The list builds its rows during layout, after onCreate has finished.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

public class ActivityMarket_Theme_Help extends Activity {
	private ExpandableListView mexpendableListview;
	private MyExpandableListAdapter mexpandableAdapter;
	private Button btnBack;
	/**
	 * Display width in pixels, set near the end of onCreate and read by the adapter whenever it
	 * builds a row. It is 0 until onCreate sets it.
	 */
	int screenW;

	// back button closes the help page
	private View.OnClickListener onListener = new View.OnClickListener() {

		public void onClick(View v) {
			finish(); 
			
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_themetab_more_help);
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);

		mexpendableListview = (ExpandableListView) findViewById(R.id.themetab_more_help_expandablelistview);
		
		// Null removes the platform's expand arrow, and getGroupView draws its own indicator image
		// in its place.
		mexpendableListview.setGroupIndicator(null);
		mexpandableAdapter = new MyExpandableListAdapter(this);
		mexpendableListview.setAdapter(mexpandableAdapter);
		
		btnBack = (Button) findViewById(R.id.themetab_help_back);
		btnBack.setOnClickListener(onListener);
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm in place with the current display size, and only its widthPixels is
		// kept.
		ActivityMarket_Theme_Help.this.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenW = dm.widthPixels;

		System.out.println("screenW===11111111=" + screenW);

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
	
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		/**
		 * These field initializers call the outer activity's getResources when the adapter is
		 * constructed, so the adapter must be created once the activity is set up, as onCreate
		 * does.
		 */
		public String[] Helpgroups = getResources().getStringArray(
				R.array.market_themetab_more_help_items);
 public String[] childrenDetail = getResources().getStringArray(
				R.array.market_themetab_more_help_items_detail);
		private LayoutInflater mInflater;
		private Context mcontext;

		public MyExpandableListAdapter(Context context) {
			this.mcontext = context;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * childPosition is ignored because each group has exactly one child, so the answer is
		 * found by group index alone.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			  return childrenDetail[groupPosition];
		}

		/**
		 * Ids are plain positions, which stay stable because the arrays are loaded once and never
		 * change.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		// every help topic has exactly one detail text
		public int getChildrenCount(int groupPosition) {

			   return 1;
		}

		public TextView getGenericView() {

			// detail rows take 70% of wide screens, 90% otherwise
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The product is computed before the division in integer arithmetic. A 720-pixel
			// screen gives 720*7/10 = 504 and a 480-pixel screen gives 480*9/10 = 432, since
			// exactly 480 falls into the else branch.
			if (screenW > 480) {
				lp.width = screenW * 7 / 10;
			} else {
				lp.width = screenW * 9 / 10;
			}

			// A fresh TextView is built on every call, because getChildView never reuses
			// convertView.
			TextView textView = new TextView(mcontext);
			textView.setLayoutParams(lp);

			textView.setGravity(Gravity.CENTER);
			// setPadding takes pixels, while setTextSize with one argument is in scaled pixels.
			textView.setPadding(8, 8, 8, 8);
             textView.setTextColor(ActivityMarket_Theme_Help.this.getResources().getColor(R.color.change_child_color));
			textView.setTextSize(16);
			textView.setBackgroundResource(R.drawable.list_above_sel);
			return textView;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			 // convertView is ignored and a new styled view is made for every child row.
			 TextView textView = getGenericView();
			 textView.setText(childrenDetail[groupPosition]);
			 return textView;
		}

		public Object getGroup(int groupPosition) {
			return Helpgroups[groupPosition];
		}

		public int getGroupCount() {
			return Helpgroups.length;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A recycled row is reused as is, so the title and indicator below must be set again
			// on every call.
			if (convertView == null)
				convertView = mInflater.inflate(
						R.layout.market_themetab_help_grouplayout, parent, false);
			// This resizes the parent list's own layout params, not this row's, using the same
			// width rule as the child rows. It runs each time any group row is bound.
			ViewGroup.LayoutParams lp = parent.getLayoutParams();
			if (screenW > 480) {
				lp.width = screenW * 7 / 10;
			} else {
				lp.width = screenW * 9 / 10;
			}
			TextView ThemeTitle = (TextView) convertView
					.findViewById(R.id.groupName);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.groupIndicator);

			ThemeTitle.setText(Helpgroups[groupPosition]);
			// The indicator image follows isExpanded, so it flips when the user opens or closes a
			// topic.
			if (isExpanded)
				imageView
						.setBackgroundResource(R.drawable.market_themetab_manage_expand);
			else
				imageView
						.setBackgroundResource(R.drawable.market_themetab_manage_normal);

			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public boolean hasStableIds() {
			return true;
		}

	}

}
