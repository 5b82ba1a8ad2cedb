/*
 * Plays a frame sequence stored as separate image files. init copies position, delay, mirroring
 * and the frame count from the Image. paint asks getCurFrame for the index due now, loads that
 * frame's bitmap only when the index changes, and draws it plainly or with the inherited scale,
 * rotation and alpha. Timing, looping and stopping follow the same steps as GifDraw.
 */
package org.jalmelio.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import java.io.IOException;

import org.melnovio.imagemain.AnimView;
import org.melnovio.imagemain.Tools;
import org.jalmelio.elments.Image;

public class PicturesDraw extends Draw {
	long delay;
	boolean isFirst = false;
	boolean isOver = false;
	long lastTime;
	public	int curFrame;
	/**
	 * Starts at -1 so the first index returned, even 0, differs from it and loads the first
	 * picture.
	 */
	int lastFrame = -1;
	public int frame[];
	public Bitmap picture;
	public PicturesDraw(Context context, AnimView av, Image img) {
		super(context);
		this.animView = av;
		this.ownImg = img;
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
		int num = ownImg.number;

		setMirrol(ownImg.mirrorType);

		if (num > 0) {
			// frame maps each step to the same index; it exists only when number is positive, and
			// getCurFrame reads its length.
			frame = new int[num];
			curFrame = 0;
			for (int i = 0; i < num; i++) {
				frame[i] = i;
			}
		}
	}
	
	@Override
	public void paint(Canvas c) {
		if (isOver) return;
		int curFrame = getCurFrame(System.currentTimeMillis());
		if (curFrame != lastFrame) {
			lastFrame = curFrame;
			// A new bitmap is decoded only when the frame changes; the old picture is replaced
			// without being recycled.
			setPicture(curFrame);
		}
		if (picture != null) {
			c.save();
			if (playAnimation) {
				Paint paint = new Paint();
				c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				Matrix matrix = new Matrix();
				matrix.setTranslate(x + AnimView.offx, y);
				if (isScale && anim_scaleW != 0 && anim_scaleH != 0) {
					if (isAlpa && anim_alpa >= 0) {
						paint.setAlpha(anim_alpa);
						if (anim_alpa == 0) {
							return;
						}
					}
					Bitmap scaled = Tools.creatBitmap(picture, anim_scaleW,anim_scaleH);
					if (isRotation) {
						matrix.preRotate(anim_angle, scaled.getWidth() / 2.0F, scaled.getHeight() / 2.0F);
					}
					c.drawBitmap(scaled,matrix,paint );
					scaled.recycle();
				} else {
					if (isRotation) {
						matrix.preRotate(anim_angle, picture.getWidth() / 2.0F, picture.getHeight() / 2.0F);
					}
					if (isAlpa && anim_alpa >= 0) {
						paint.setAlpha(anim_alpa);
						if (anim_alpa == 0) {
							return;
						}
					}
					c.drawBitmap(picture, matrix, paint);
				}
			} else {
				c.drawBitmap(picture, x + AnimView.offx, y, null);
			}
			c.restore();
		}
	}
	
	public void setPicture(int id) {
		try {
			// The file name appends the 1-based frame number to src, so with src "walk", frame 0
			// loads "walk1" and frame 2 loads "walk3".
			String srcPng = src + (id + 1);
			Bitmap btp = Tools.getBitmap(animView, srcPng);
			// A missing bitmap or a failed read keeps the previous picture on screen.
			if (btp != null) {
				picture = makeBitMap(btp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public int getFrame(int id) {
		return frame[id];
	}
	public int getCurFrame(long time) {
		long dms = this.delay ;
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
			// With 3 frames, looping gives 0, 1, 2, 0, and back-and-forth below gives 1, 2, 2, 1,
			// 0, 0 repeated.
			frameId = (curFrame++)%(frame.length);
		} else {
			if ((curFrame++) < ( frame.length * 2 - 1)) {
				frameId = (curFrame >= frame.length) ? (frame.length * 2 - 1 - curFrame)
						: curFrame;
			} else {
				frameId = curFrame = 0;
			}
		}
		// A positive loop count stops playback after loop times frame.length advances.
		if (ownImg.loop > 0) {
			aloop++;
			if (aloop >= (ownImg.loop * frame.length)) {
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
		if (picture != null) {
			picture.recycle();
			picture = null;
		}
		if (animSet != null) {
			animSet = null;
		}
	}
}
