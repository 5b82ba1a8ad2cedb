/*
 * Plays an animated GIF as one element of an AnimView. init copies position, speed, delay and
 * mirroring from the Image, decodes the whole file with GifDecoder and keeps its frame count. On
 * each paint, getCurFrame uses the wall clock to choose a frame index, advancing at most once per
 * delay. paint then fetches that frame and draws it either plainly or through a matrix that
 * applies the inherited scale, rotation and alpha.
 */
package org.jalmelio.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import org.melnovio.imagemain.AnimView;
import org.melnovio.imagemain.GifDecoder;
import org.melnovio.imagemain.Tools;
import org.jalmelio.elments.Image;

public class GifDraw extends Draw {
	/**
	 * Milliseconds between frame advances; it stays 0 when the Image gives no positive time, so
	 * each paint advances a frame.
	 */
	long delay;
	boolean isFirst = false;
	boolean isOver = false;
	long lastTime;
	int lastFrame;
	public int curFrame;
	private GifDecoder decode = null;
	private Bitmap bmb = null;
	private int gifCount;
	private int ind;
	public GifDraw(Context context, AnimView av, Image img) {
		super(context);
		this.animView = av;
		this.ownImg = img;
		decode = new GifDecoder();
		init();
	}

	public void init() {
		x = ownImg.x;
		y = ownImg.y;
		vx = ownImg.vx;
		vy = ownImg.vy;
		if (ownImg.time > 0) {
			this.delay = ownImg.time;
		}
		this.src = ownImg.src;
		setMirrol(ownImg.mirrorType);
		if (this.src == null) {
			// With no src of its own, the Image names another element to copy from, and that
			// element's draw must be a GifDraw or the cast fails.
			GifDraw idw = (GifDraw) animView.getDraw(ownImg.copy);
			this.src = idw.ownImg.src;
		}
		decode.read(Tools.getInputStream(animView, this.src));
		ind = 0;
		gifCount = decode.getFrameCount();
		bmb = decode.getFrame(0);
	}

	@Override
	public void paint(Canvas c) {
		if (isOver || decode == null || gifCount <= 0)
			return;
		int curFrame = getCurFrame(System.currentTimeMillis());

		if (curFrame != lastFrame) {
			lastFrame = curFrame;
		}
		bmb = decode.getFrame(curFrame);
		if (bmb == null) {
			return;
		}
		c.save();
		if (playAnimation) {
			Paint paint = new Paint();
			c.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Matrix matrix = new Matrix();
			// preRotate works in the bitmap's own coordinates, so a pivot at half width and height
			// is the bitmap's centre wherever it is translated.
			matrix.setTranslate(x + AnimView.offx, y);
			if (isScale && anim_scaleW != 0 && anim_scaleH != 0) {
				if (isAlpa && anim_alpa >= 0) {
					paint.setAlpha(anim_alpa);
					if (anim_alpa == 0) {
						return;
					}
				}
				Bitmap scaled = Tools.creatBitmap(bmb, anim_scaleW, anim_scaleH);
				if (isRotation) {
					matrix.preRotate(anim_angle, scaled.getWidth() / 2.0F,
							scaled.getHeight() / 2.0F);
				}
				c.drawBitmap(scaled, matrix, paint);
				scaled.recycle();
			} else {
				if (isRotation) {
					matrix.preRotate(anim_angle, bmb.getWidth() / 2.0F,
							bmb.getHeight() / 2.0F);
				}
				if (isAlpa && anim_alpa >= 0) {
					paint.setAlpha(anim_alpa);
					if (anim_alpa == 0) {
						return;
					}
				}
				c.drawBitmap(bmb, matrix, paint);
			}
		} else {
			c.drawBitmap(bmb, x + AnimView.offx, y, null);
		}
		c.restore();
	}

	public int getFrame(int id) {
		return curFrame;
	}
	public int getCurFrame(long time) {
		long dms = this.delay;
		// The first call only stamps lastTime and advances at once; later calls return the held
		// lastFrame until delay has passed.
		if (isFirst) {
			if (time - lastTime < dms) {
				return lastFrame;
			}
			lastTime = time;
		} else {
			isFirst = true;
			lastTime = time;
		}
		int frameId = 0;
		if (ownImg.actionType == 0) {
			// Looping mode takes the index before the increment, so with gifCount 3 the frames run
			// 0, 1, 2, 0, 1, 2.
			frameId = (curFrame++) % (gifCount);
		} else {
			// Back-and-forth mode, traced with gifCount 3: curFrame climbs 1 to 5, giving frames
			// 1, 2, 2, 1, 0; then the else branch returns 0 and resets the counter, so the cycle
			// is 1, 2, 2, 1, 0, 0.
			if ((curFrame++) < (gifCount * 2 - 1)) {
				frameId = (curFrame >= gifCount) ? (gifCount * 2 - 1 - curFrame)
						: curFrame;
			} else {
				frameId = curFrame = 0;
			}
		}
		// A positive loop count stops playback after loop times gifCount advances, so loop 2 with
		// 3 frames stops after 6.
		if (ownImg.loop > 0) {
			aloop++;
			if (aloop >= (ownImg.loop * gifCount)) {
				aloop = 0;
				playState = Stoping;
			}
		}
		return frameId;
	}

	public void logic() {
		super.logic();
	}

	public boolean isOver() {
		return isOver;
	}

	public void clear() {
		if (decode.getFrameCount() > 0) {
			for (int i = 0; i < decode.getFrameCount(); i++) {
				Bitmap bmb = decode.getFrame(i);
				if (bmb != null) {
					bmb.recycle();
				}
			}
		}
		if (bmb != null) {
			bmb.recycle();
			bmb = null;
		}
		if (animSet != null) {
			animSet = null;
		}
	}
}
