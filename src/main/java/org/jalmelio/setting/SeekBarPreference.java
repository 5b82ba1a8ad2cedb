/*
 * A dialog preference whose three seek bars set red, green and blue offsets and tint a preview
 * bitmap live. onBindDialogView finds the views and renumbers the seek bars 1 to 3.
 * onProgressChanged uses that number to pick the channel, stores the progress in flowerColor_rgb
 * and calls initBp. initBp builds a colour matrix that halves each channel, adds the offsets, and
 * shows the result. setImageView supplies the bitmap and should run before the dialog is bound.
 */
package org.jalmelio.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmelio.wallpaper.R;

public class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Offsets indexed 0 red, 1 green, 2 blue, matching seek bar ids 1 to 3; all zeros means the
	 * preview shows bp untouched.
	 */
	float[] flowerColor_rgb = new float[] { 0f, 0f, 0f, };

	private SeekBar seekBar1;
	private SeekBar seekBar2;
	private SeekBar seekBar3;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private ImageView iv;
	Bitmap bp;
	int type;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		System.out.println("SeekBarPreference===========");
		setDialogLayoutResource(R.layout.alert_dialog_progress);

	}

	@Override
	protected void onBindDialogView(View view) {
		System.out.println("onBindDialogView===========");
		super.onBindDialogView(view);
		iv = (ImageView) view.findViewById(R.dimen.market_themetab_top__padding_top);
		if (bp != null) {
			iv.setImageBitmap(bp);
		}
		seekBar1 = (SeekBar) view
				.findViewById(R.dimen.market_themetab_top__padding_bottom);

		// setId replaces the looked-up id with 1, 2 or 3, the values onProgressChanged switches
		// on.
		seekBar1.setId(1);
		seekBar1.setOnSeekBarChangeListener(this);

		seekBar2 = (SeekBar) view.findViewById(R.dimen.nd_portrait_add_text_size);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar2.setId(2);

		seekBar3 = (SeekBar) view
				.findViewById(R.dimen.market_main_more_helpchild_size);
		seekBar3.setId(3);
		seekBar3.setOnSeekBarChangeListener(this);

		textView1 = (TextView) view.findViewById(R.dimen.nd_margin_size);

		textView1.setText(R.string.setting_remind_seekbar_r_summary);

		textView2 = (TextView) view.findViewById(R.dimen.market_main_more_helpgroup_size);

		textView2.setText(R.string.setting_remind_seekbar_g_summary);

		textView3 = (TextView) view.findViewById(R.dimen.market_main_order_tabtitle_size);

		textView3.setText(R.string.setting_remind_seekbar_b_summary);

	}

	/**
	 * When this is called after the dialog is bound, the new bitmap only appears on the next
	 * progress change.
	 */
	public void setImageView(Bitmap bp, int type) {
		this.bp = bp;
		this.type = type;
	}

	void initBp() {

		// A row-major 4x5 matrix: each colour output is half its input plus an offset, and alpha
		// passes through (1 at index 18). Indexes 4, 9 and 14 are the red, green and blue offsets.
		// For example, red 200 with offset 100 gives 0.5*200+100 = 200.
		float[] colorTransform = { 0.5f, 0, 0, 0, 0, 0, 0.5f, 0, 0, 0, 0, 0,
				0.5f, 0, 0, 0, 0, 0, 1, 0 };
		colorTransform[4] = flowerColor_rgb[0];
		colorTransform[9] = flowerColor_rgb[1];
		colorTransform[14] = flowerColor_rgb[2];

		// With all offsets at zero the original bitmap is shown unhalved. An offset of 1 on any
		// channel switches to the matrix, so red 200 drops to 101.
		if (flowerColor_rgb[0] == 0 && flowerColor_rgb[1] == 0
				&& flowerColor_rgb[2] == 0) {
			if (bp != null) {
				iv.setImageBitmap(bp);
			}
			return;
		}

		// Works on a mutable ARGB_8888 copy so bp itself is never changed, then draws the copy
		// onto itself through the filter.
		Bitmap tinted = bp.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(tinted);
		Paint paint = new Paint();

		ColorFilter colorFilter = null;
		paint.setColorFilter(colorFilter);

		ColorMatrix cm = new ColorMatrix();
		cm.set(colorTransform);
		colorFilter = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(colorFilter);
		canvas.drawBitmap(tinted, 0, 0, paint);
		if (tinted != null) {
			iv.setImageBitmap(tinted);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		System.out.println("onProgressChanged===========progress==" + progress);

		// Ids other than 1 to 3 change no channel but still trigger a redraw.
		int id = seekBar.getId();

		// Stores the raw progress as the channel offset and redraws the preview, if there is one.
		if (id == 1) {

			flowerColor_rgb[0] = progress;
		}

		else if (id == 2) {
			flowerColor_rgb[1] = progress;
		}

		else if (id == 3) {
			flowerColor_rgb[2] = progress;
		}
		if (bp != null) {
			initBp();
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		System.out.println("onStartTrackingTouch===========");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		System.out.println("onStopTrackingTouch==========seekBar.id="
				+ seekBar.getId());
		System.out.println(seekBar.getProgress());
	}

	/**
	 * Only the superclass runs here, so the chosen offsets are not saved anywhere.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {

		super.onDialogClosed(positiveResult);

	}
}
