/*
 * Draws one still image of an AnimView. The image can be cut out by a mask bitmap and topped by a
 * second overlay bitmap (fontmask). init loads the main bitmap or reuses the view's background,
 * then loads the mask and overlay with their positions. paint chooses static or moving coordinates
 * and draws straight onto the canvas, or through drawMask's offscreen bitmap when a mask exists.
 * clear recycles all three bitmaps and releases the Image, so init cannot run again afterwards.
 */
package org.jalmelio.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import java.io.IOException;

import org.melnovio.imagemain.AnimView;
import org.melnovio.imagemain.Tools;
import org.jalmelio.elments.Image;

public class ImageDraw extends Draw {
	Bitmap output;
	Bitmap btp;
	public ImageDraw(Context context, AnimView av, Image img) {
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
		setMirrol(ownImg.mirrorType);
		this.src = ownImg.src;
		if (this.src == null) { 
			// With no src of its own, this copies src from the element named by copy, whose draw
			// must be an ImageDraw or the cast fails.
			ImageDraw idw = (ImageDraw) animView.getDraw(ownImg.copy);
			this.src = idw.ownImg.src;
		}
		// Type 1 reuses the view's shared bgBitmap instead of loading a file; clear recycles btp,
		// so it recycles that shared bitmap too.
		if (ownImg.type == Image.Type_BackGround && animView.bgBitmap != null) {
			btp = animView.bgBitmap;
		} else {
			try {
				 btp = Tools.getBitmap(animView, this.src);
			} catch (IOException e) {
				// A failed load leaves btp null, and paint then draws nothing for this element.
				e.printStackTrace();
			}
			if (btp != null){
				btp = makeBitMap(btp);
			}
		}		
		if (ownImg.mask != null) {
			initMask();
		}
		if (ownImg.fontmask != null) {
			initFontMask();
		}
	}

	public void initFontMask() {
		// The overlay position is used as given, with no AnimView.offx added, unlike the main
		// image.
		fx = ownImg.fontmask.x;
		fy = ownImg.fontmask.y;
		if (ownImg.fontmask.src != null) {
			try {
				forntBit = Tools.getBitmap(animView, ownImg.fontmask.src);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (forntBit != null && ownImg.fontmask != null) {
				forntBit = makeBitMap(forntBit, ownImg.fontmask);
			}
		}
	}

	public void initMask() {
		mx = ownImg.mask.x;
		my = ownImg.mask.y;
		if (ownImg.mask.src != null) {
			try {
				maskbtp = Tools.getBitmap(animView, ownImg.mask.src);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (maskbtp != null && ownImg.mask != null) {
				maskbtp = makeBitMap(maskbtp, ownImg.mask);
			}
		}
	}

	public void logic() {
		super.logic();
	}

	public void paint(Canvas canvas) {
		float bx = x;
		float by = y;
		int bmx = mx;
		int bmy = my;
		int bfx = fx;
		int bfy = fy;
		if (ownImg != null) {
			// An element with a move state draws at px, py instead of x, y; the mask and overlay
			// make the same choice independently with their own fields.
			if (ownImg.movestate != Image.Move_none) {
				bx = px;
				by = py;
			}
			if (ownImg.mask != null && ownImg.mask.movestate != Image.Move_none) {
				bmx = pmx;
				bmy = pmy;
			}
			if (ownImg.fontmask != null
					&& ownImg.fontmask.movestate != Image.Move_none) {
				bfx = pfx;
				bfy = pfy;
			}
		}
		if (btp != null && canvas != null) {
			canvas.save();
			Paint paint = new Paint();
			if (playAnimation) {
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				Matrix matrix = new Matrix();
				matrix.setTranslate(AnimView.offx + bx, by);
				// Scaling runs only when both target sizes are non-zero, and an alpha of 0 returns
				// before anything is drawn.
				if (isScale && anim_scaleW != 0 && anim_scaleH != 0) {
					if (isAlpa && anim_alpa >= 0) {
						paint.setAlpha(anim_alpa);
						if (anim_alpa == 0) {
							return;
						}
					}
					Bitmap scaled = Tools.creatBitmap(btp, anim_scaleW,
							anim_scaleH);
					if (isRotation) {
						matrix.preRotate(anim_angle, scaled.getWidth() / 2.0F,
								scaled.getHeight() / 2.0F);
					}
					// With a mask, the image goes through drawMask, which also draws the overlay;
					// otherwise the overlay goes straight over the image, using the same paint and
					// its alpha.
					if (maskbtp != null) {
						drawMask(canvas, scaled, maskbtp,
								bx + AnimView.offx, by, bmx, bmy, matrix, paint);
					} else {
						canvas.drawBitmap(scaled, matrix, paint);// 画带渐变的位图
						if (forntBit != null) {
							canvas.drawBitmap(forntBit, bfx, bfy, paint);
						}
					}
					scaled.recycle();
				} else {
					if (isRotation) {
						matrix.preRotate(anim_angle, btp.getWidth() / 2.0F,
								btp.getHeight() / 2.0F);
					}
					if (isAlpa && anim_alpa >= 0) {
						paint.setAlpha(anim_alpa);
						if (anim_alpa == 0) {
							return;
						}
					}
					if (maskbtp != null) {
						drawMask(canvas, btp, maskbtp,
								bx + AnimView.offx, by, bmx, bmy, matrix, paint);
					} else {
						canvas.drawBitmap(btp, matrix, paint);// 画带渐变的位图
						if (forntBit != null) {
							canvas.drawBitmap(forntBit, bfx, bfy, paint);
						}
					}
				}
			} else {
				if (maskbtp != null) {
					// With no matrix, drawMask places the image at bx plus offx and by.
					drawMask(canvas, btp, maskbtp, bx
							+ AnimView.offx, by, bmx, bmy, null, paint);
				} else {
					canvas.drawBitmap(btp, AnimView.offx + bx, by,
							paint);
					if (forntBit != null) {
						canvas.drawBitmap(forntBit, bfx, bfy, paint);
					}
				}
			}
			canvas.restore();
		}
	}

	/**
	 * DST_IN keeps destination pixels only where the source has alpha, scaled by that alpha, so
	 * drawing the mask over the image cuts the image to the mask's shape.
	 */
	private static final Xfermode MASK_MODE = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);

	public void drawMask(Canvas canvas, Bitmap bitmap, Bitmap maskbtp,
			float bx, float by, int mx, int my, Matrix matrix, Paint paint) {
		// The overlay position is chosen here again with the same rule paint uses, because paint
		// does not pass it in.
		int frx = fx;
		int fry = fy;
		if (ownImg.fontmask != null
				&& ownImg.fontmask.movestate != Image.Move_none) {
			frx = pfx;
			fry = pfy;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Output is sized from the target canvas, so the image, mask and font overlay keep their
		// canvas positions in it; it is reused and erased before each redraw.
		if (output == null) {
			output = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas c = new Canvas();
		if (output != null) {
			c.setBitmap(output);
			c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
		c.save();
		if (bitmap != null) {
			if (matrix != null) {
				c.drawBitmap(bitmap, matrix, paint);
			} else {
				c.drawBitmap(bitmap, bx, by, paint);
			}
		}
		// The mode is set only for the mask draw and cleared before the overlay and the final
		// copy, so neither of those is cut by the mask and the output blends normally onto the
		// canvas.
		paint.setXfermode(MASK_MODE);
		if (maskbtp != null) {
			c.drawBitmap(maskbtp, mx, my, paint);
		}
		paint.setXfermode(null);
		if (forntBit != null) {
			c.drawBitmap(forntBit, frx, fry, paint);
		}
		c.restore();
		// Content inside output already carries the bx, by offset or the matrix translation.
		canvas.drawBitmap(output, 0, 0, paint);
	}

	/**
	 * Builds a new bitmap the size of the image and draws the image into it, with the matrix or at
	 * x plus offx, y. It then masks the result with maskbtp at mx, my, so maskbtp must already be
	 * loaded; the caller owns the returned bitmap.
	 */
	public Bitmap getMaskBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		if (matrix != null) {
			canvas.drawBitmap(bitmap, matrix, paint);
		} else {
			canvas.drawBitmap(bitmap, x + AnimView.offx, y, paint);
		}
		paint.setXfermode(MASK_MODE);
		canvas.drawBitmap(maskbtp, mx, my, paint);
		paint.setXfermode(null);
		return output;
	}

	/**
	 * After this, paint skips drawing because btp is null.
	 */
	public void clear() {
		if (btp != null) {
			btp.recycle();
			btp = null;
		}
		if (maskbtp != null) {
			maskbtp.recycle();
			maskbtp = null;
		}
		if (forntBit != null) {
			forntBit.recycle();
			forntBit = null;
		}
		if (ownImg != null) {
			ownImg.clear();
			ownImg = null;
		}
		if (animSet != null) {
			animSet = null;
		}
	}
}
