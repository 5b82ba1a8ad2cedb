/*
 * Keeps two ExtendContentView panes in one FrameLayout and shows one at a time, hiding the other
 * with GONE. showPane creates a pane on first use, and removePane drops it so that the next
 * showPane rebuilds it. onResume consumes the two change flags, removes the panes they mark, and
 * then shows currentType again, which rebuilds the current pane immediately.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.view.ExtendContentView;
import com.jalmelio.wallpaper.R;

/**
 * 管理页：已下载的壁纸（0）和收藏的壁纸（1）两个列表，用 local_Radio 切换。A pane is built the
 * first time it is shown, and built again when JalmelioParam.isLocalChange / isCollect say its
 * contents changed.
 */
public class Wallpaper_LocalActivity extends Activity {

	private FrameLayout contentLayout;
	/**
	 * Index 0 is the downloads pane and index 1 the favourites pane; null means the pane has not
	 * been built yet.
	 */
	private ExtendContentView[] panes = new ExtendContentView[2];
	/**
	 * The pane last shown; onResume shows it again after any removals.
	 */
	private int currentType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_layout);
		contentLayout = (FrameLayout) findViewById(R.id.inner_main);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.local_Radio);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radio_colect selects pane 1, and any other checked id selects pane 0.
				showPane(checkedId == R.id.radio_colect ? 1 : 0);
			}
		});
		// No pane exists yet, so earlier changes need no rebuild.
		JalmelioParam.isLocalChange = false;
		JalmelioParam.isCollect = false;
		showPane(0);
		// Pane 0 already exists at this point, so the listener triggered by check only updates
		// visibility.
		radioGroup.check(R.id.radio_download);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each flag is cleared before its pane is removed, so one change causes exactly one
		// rebuild.
		if (JalmelioParam.isLocalChange) {
			JalmelioParam.isLocalChange = false;
			removePane(0);
		}
		if (JalmelioParam.isCollect) {
			JalmelioParam.isCollect = false;
			removePane(1);
		}
		// A removed pane that is not current stays null until it is selected again.
		showPane(currentType);
		if (panes[0] != null) {
			// Runs on the downloads pane whenever that pane exists, even while it is hidden.
			panes[0].checkOneChange();
		}
	}

	private void removePane(int type) {
		if (panes[type] != null) {
			contentLayout.removeView(panes[type]);
			panes[type] = null;
		}
	}

	private void showPane(int type) {
		currentType = type;
		if (panes[type] == null) {
			panes[type] = new ExtendContentView(this);
			panes[type].initViewContent(type);
			contentLayout.addView(panes[type]);
		}
		for (int i = 0; i < panes.length; i++) {
			if (panes[i] != null) {
				panes[i].setVisibility(i == type ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are left to ActivityMarket_main (two-press exit), like the other tabs.
		return false;
	}
}
