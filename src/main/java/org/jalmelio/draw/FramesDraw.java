/*
 * Frame-by-frame animation element that loads a sequence of bitmaps, either as numbered files
 * src1..srcN or as a list of source animations, and shows one per paint() chosen by elapsed time.
 * getCurFrame holds each frame for its own delay, steps forward in a loop or back and forth
 * depending on actionType, and sets playState to Stoping after a set number of loops. When
 * playAnimation is on, paint applies the inherited alpha, scale and rotation state. Source
 * animations tagged PressState are built into a second FramesDraw stored in pressDraw.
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
import org.melnovio.imagemain.FrameElemt;
import org.melnovio.imagemain.Tools;
import org.jalmelio.elments.Image;

/**
 * 帧动画类
 */
public class FramesDraw extends Draw {
	/**
	 * Each element pairs a bitmap with how long it stays on screen; frame maps sequence positions
	 * to element indexes, one to one as built here.
	 */
	public FrameElemt[] frameElements;
	public int[] frame;
	int lastFrame;
	long lastTime;
	long delay;
	boolean isFirst;
	boolean isOver;
	public int curFrame;

	/**
	 * Leaves everything unset and does not call init; initSourcesAnimation fills this in by hand
	 * for the press draw.
	 */
	public FramesDraw(Context context) {
		super(context);
	}

	public FramesDraw(Context context, AnimView av, Image img) {
		super(context);
		this.animView = av;
		ownImg = img;
		init();
	}

	public void init() {
		x = ownImg.x;
		y = ownImg.y;
		vx = ownImg.vx;
		vy = ownImg.vy;
		// delay stays 0 unless time is positive, and every numbered frame gets this same delay.
		if (ownImg.time > 0) {
			delay = ownImg.time;
		}
		src = ownImg.src;
		int num = ownImg.number;
		setMirrol(ownImg.mirrorType);
		// With no src of its own, an Image can borrow the frame count and src of the draw whose id
		// is ownImg.copy, which must already exist and be a FramesDraw.
		if (src == null && ownImg.copy != -1) {
			FramesDraw idw = (FramesDraw) this.animView.getDraw(ownImg.copy);
			num = idw.ownImg.number;
			src = idw.ownImg.src;
		}
		// A frame count takes priority over source animations.
		if (num > 0) {

			createSource(num);
		} else if (ownImg.getSourcesAnimation().size() > 0) {
			initSourcesAnimation();

		}
	}

	public void createSource(int num) {
		frameElements = new FrameElemt[num];
		frame = new int[num];
		for (int i = 0; i < num; i++) {
			try {
				// Files are numbered from 1: src "bird" with 3 frames loads "bird1", "bird2" and
				// "bird3".
				String srcPng = new StringBuilder(String.valueOf(src))
						.append(i + 1).toString();
				Bitmap btp = Tools.getBitmap(animView, srcPng);
				frameElements[i] = new FrameElemt(makeBitMap(btp), delay);
				frame[i] = i;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void initSourcesAnimation() {
		Image.SourcesAnimation sa[] = new Image.SourcesAnimation[0];
		Image.SourcesAnimation psa[] = new Image.SourcesAnimation[0];
		for (int i = 0; i < ownImg.getSourcesAnimation().size(); i++) {
			Image.SourcesAnimation san = (Image.SourcesAnimation) ownImg.getSourcesAnimation()
					.elementAt(i);

			// Entries keep their list order as they are split between press frames and normal
			// frames.
			if (san.state == Image.Animation.PressState) {
				psa = Tools.addArrayElement(psa, san);
			} else {
				sa = Tools.addArrayElement(sa, san);
			}
		}
		if (sa.length > 0) {
			int num = sa.length;
			frameElements = new FrameElemt[num];
			frame = new int[num];
			for (int i = 0; i < num; i++) {
				try {
					Image.SourcesAnimation san = sa[i];
					String srcPng = san.src;
					Bitmap btp = Tools.getBitmap(animView, srcPng);
					frameElements[i] = new FrameElemt(makeBitMap(btp), san.time);
					frame[i] = i;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (psa.length > 0) {
			// The press draw shares this Image and view and takes each frame's time from its
			// source entry.
			FramesDraw fd = new FramesDraw(con);
			fd.ownImg = ownImg;
			fd.animView = animView;
			int num = psa.length;
			fd.frameElements = new FrameElemt[num];
			fd.frame = new int[num];
			fd.x = ownImg.x;
			fd.y = ownImg.y;
			fd.vx = ownImg.vx;
			fd.vy = ownImg.vy;
			for (int i = 0; i < num; i++) {
				try {
					Image.SourcesAnimation san = psa[i];
					String srcPng = san.src;		
					Bitmap btp = Tools.getBitmap(animView, srcPng);
					fd.frameElements[i] = new FrameElemt(makeBitMap(btp), san.time);
					fd.frame[i] = i;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			pressDraw = fd;
		}
	}

	public void paint(Canvas canvas) {
		if (isOver || frameElements == null || frameElements.length <= 0) {
			return;
		}
		// The local curFrame is the index from getCurFrame, not the field it advances.
		int curFrame = getCurFrame(System.currentTimeMillis());
		if (curFrame != lastFrame) {
			lastFrame = curFrame;
		}
		Bitmap bp = frameElements[getFrame(curFrame)].image;
		if (bp != null) {
			canvas.save();
			if (playAnimation) {
				Paint paint = new Paint();
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				Matrix matrix = new Matrix();
				matrix.setTranslate(x + AnimView.offx, y);
				// The scaled path is used only when both scale sizes are non-zero; it builds a
				// scaled bitmap for this draw and recycles it right after.
				if (isScale && anim_scaleW != 0 && anim_scaleH != 0) {
					if (isAlpa && anim_alpa >= 0) {
						paint.setAlpha(anim_alpa);
						// A fully transparent frame returns before drawing.
						if (anim_alpa == 0) {
							return;
						}
					}
					Bitmap scaled = Tools.creatBitmap(bp, anim_scaleW, anim_scaleH);
					if (isRotation) {
						matrix.preRotate(anim_angle, scaled.getWidth() / 2.0f,
								scaled.getHeight() / 2.0f);
					}
					canvas.drawBitmap(scaled, matrix, paint);
					scaled.recycle();
				} else {
					if (isRotation) {
						matrix.preRotate(anim_angle, bp.getWidth() / 2.0f,
								bp.getHeight() / 2.0f);
					}
					if (isAlpa && anim_alpa >= 0) {
						paint.setAlpha(anim_alpa);
						if (anim_alpa == 0) {
							return;
						}
					}
					canvas.drawBitmap(bp, matrix, paint);
				}
			} else {
				// Without animation the frame is drawn at its position plus the view's horizontal
				// offset, with no paint.
				canvas.drawBitmap(bp, x + AnimView.offx, y, null);
			}
			canvas.restore();
		}
	}

	public int getFrame(int id) {
		return frame[id];
	}

	/**
	 * The first call records the time and advances at once; later calls keep lastFrame until its
	 * delay has passed. Forward mode yields 0,1,2,3,0,... for 4 frames; otherwise, for 4 frames,
	 * the indexes run 1,2,3,3,2,1,0,0 and then repeat.
	 */
	public int getCurFrame(long time) {
		int frameId;
		long dms = frameElements[lastFrame].delay;
		if (isFirst) {
			if (time - lastTime < dms) {
				return lastFrame;
			} else {
				lastTime = time;
			}
		} else {
			isFirst = true;
			lastTime = time;
		}
		if (ownImg.actionType == 0)// 正向循环
		{
			frameId = curFrame++ % frame.length;

		} else {
			if (curFrame++ < frame.length * 2 - 1) {
				if (curFrame >= frame.length) {
					frameId = frame.length * 2 - 1 - curFrame;
				} else {
					frameId = curFrame;
				}

			} else {
				frameId = 0;
				curFrame = 0;
			}
		}
		// aloop counts frame advances: with loop 2 and 5 frames, playState turns Stoping after 10,
		// which stops the path movement in logic() while paint keeps drawing.
		if (ownImg.loop > 0) {
			aloop++;
			if (aloop >= ownImg.loop * frame.length) {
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

	/**
	 * Recycles each frame bitmap and nulls it so a later paint cannot draw a recycled bitmap.
	 */
	public void clear() {
		if (frameElements != null && frameElements.length > 0) {
			for (int i = 0; i < frameElements.length; i++) {
				if (frameElements[i].image != null) {
					frameElements[i].image.recycle();
					frameElements[i].image = null;
				}
			}
		}
		if (animSet != null) {
			animSet = null;
		}

	}
}
