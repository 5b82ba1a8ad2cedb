/*
 * Abstract base for every drawable scene element: it holds the position, velocity, mask and
 * front-mask offsets, click state and the keyframe state inherited from DrawAnimationElements for
 * one Image. Each frame, logic() first advances the AnimationSet, which also times out a click,
 * and then, only while playState is Playing, moves the element along the path chosen by
 * ownImg.pathType. The reset methods put the alpha, position, rotation and scale keyframe state
 * back to its start, and reset() restarts all four. makeBitMap fits loaded bitmaps to the Image's
 * declared size, rotation and mirror, and subclasses supply paint and clear.
 */
package org.jalmelio.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import org.melnovio.imagemain.AnimView;
import org.melnovio.imagemain.Sounds;
import org.jalmelio.Animation.AnimationSet;
import org.jalmelio.Animation.DrawAnimationElements;
import org.jalmelio.elments.Image;

/**
 * 元素基类
 */
public abstract class Draw extends DrawAnimationElements {
	/**
	 * Values for playState; logic() moves the element along its path only while it is Playing.
	 */
	public static final byte Playing = 0; // 运行
	public static final byte Stoping = 1; // 停止
	public static final byte PlayPress = 2;
	/**
	 * x, y is the live position; px, py are copied from it by savePoint, and rx, ry (like mrx, mry
	 * and frx, fry for the masks) are the remembered positions that resetPositionAnimation returns
	 * to.
	 */
	public float x, y;
	public float rx, ry;
	public float px, py;
	public float frx, fry;
	public float mrx, mry;
	public int ownId;
	protected float vx, vy;
	/**
	 * Row-major 3x3 matrix values for Matrix.setValues, starting as identity; setMirrol swaps in a
	 * mirrored one and makeBitMap applies it before rotation and scaling.
	 */
	public float[] mirrorY = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
	public int mx, my;
	public int pmx, pmy;
	public int fx = 0, fy = 0;
	public int pfx, pfy;
	public int aloop;
	public String src;
	public Image ownImg;
	public AnimView animView;
	public boolean playAnimation = false;
	public byte playState;
	public Context con;
	public AnimationSet animSet;
	public boolean click;
	public Draw pressDraw;
	public int clickTime;
	public Bitmap forntBit, maskbtp;

	public Draw(Context context) {
		this.con = context;
		animSet = new AnimationSet();
	}

	/**
	 * Starts a click: playAnimation() then counts clickTime up each frame until it reaches
	 * ownImg.clicktime and calls closeClick, while reset() restarts all four animations from their
	 * first keyframe.
	 */
	public void resctClick() {
		// 重置点击
		click = true;// 是否点击了
		clickTime = 0;// 点击时间 对比
		reset();
	}

	/**
	 * Only parts whose movestate is not Move_none record their position; ownImg must be set, and
	 * the masks are skipped when absent.
	 */
	public void savePoint() {
		// 保存运住之前的坐标,为下次摇一辉做原坐标
		if (ownImg.movestate != Image.Move_none) {
			px = x;
			py = y;
		}
		if (ownImg.mask != null) {
			if (ownImg.mask.movestate != Image.Move_none) {
				pmx = mx;
				pmy = my;
			}
		}
		if (ownImg.fontmask != null) {
			if (ownImg.fontmask.movestate != Image.Move_none) {
				pfx = fx;
				pfy = fy;
			}
		}

	}

	/**
	 * Nothing runs until ownImg is set; animation is stepped before the path move, so a path move
	 * applies on top of that frame's animated position.
	 */
	public void logic() {
		if (ownImg != null) {
			if (playAnimation) {
				playAnimation();
			}

			if (playState == Playing) {
				if (ownImg.pathType == Image.Path_Around) {
					moveAround();
				} else if (ownImg.pathType == Image.Path_Again) {
					moveAgain();
				} else if (ownImg.pathType == Image.Path_Freedom) {
					moveFreedom();
				}
			}
		}

	}

	/**
	 * 是否有位置动画为运行中
	 * 
	 * @return
	 */
	public boolean isPositionRun() {
		// True only while playAnimation is on, a position animation is active and animPTime is
		// still below 10000000.
		boolean is = true;
		if (!playAnimation) {
			return false;
		}
		if (isPosition) {
			if (animPTime >= 10000000) {
				is = false;
			}
		} else {
			is = false;
		}

		if (!isScale && !isAlpa && !isPosition && !isRotation) {
			is = false;
		}
		return is;
	}

	public void playAnimation() {
		if (!playAnimation) {
			return;
		}
		if (click) {
			// The count is compared before it is incremented: if TIME_IN_FRAME were 40 and
			// clicktime 200, the click closes on the sixth call, when clickTime is 5 and 5 * 40 =
			// 200.
			if (clickTime++ * AnimView.TIME_IN_FRAME >= ownImg.clicktime) {
				closeClick();
			}
		}
		animSet.playAnimation(this);
	}

	public void closeClick() {
		// 关闭点击,事件，重置初始化
		if (ownImg.strSound != null) {
			Sounds.stopMusic();
			animView.isClickMusic = false;
		}
		click = false;
		clickTime = 0;
	}

	/**
	 * Alpha restarts fully opaque at 255 from the first keyframe.
	 */
	public void resetAlpaAnimation() {
		// 重置透明度动画索引
		curAlpaIndex = 0;
		lastATime = 0;
		anim_alpa = 255;
		lastAlpa = 255;
		beginATime = 0;
		isAlpa = true;
	}

	public void resetScaleAnimation() {
		// 重置缩放动画索引
		curScaleIndex = 0;
		lastSTime = 0;
		beginSTime = 0;
		isScale = true;
		anim_scaleW = 0;
		anim_scaleH = 0;
	}

	public void resetPositionAnimation() {
		// 重置坐标动画索引
		curPositionIndex = 0;
		lastPTime = 0;
		beginPTime = 0;

		// A movestate of Move_none or 4 snaps back to the Image's declared position; any other
		// value returns to the remembered rx, ry, where a zero coordinate counts as not yet
		// remembered and leaves x or y as it is.
		if (ownImg.movestate == Image.Move_none || ownImg.movestate == 4) {
			x = ownImg.x;
			y = ownImg.y;
		} else if (ownImg.movestate != Image.Move_none) {
			// 先跟动画数据
			if (rx != 0) {
				x = rx;
			}
			if (ry != 0) {
				y = ry;
			}
			// The current position becomes the remembered one, so later resets come back to it.
			rx = x;
			ry = y;
		}
		if (ownImg.mask != null) {
			if (ownImg.mask.movestate == Image.Move_none || ownImg.mask.movestate == 4) {
				mx = ownImg.mask.x;
				my = ownImg.mask.y;
			} else if (ownImg.mask != null && ownImg.mask.movestate != Image.Move_none) {
				// 先跟动画数据
				if (mrx != 0) {
					mx = (int) (mrx);
				}
				if (mry != 0) {
					my = (int) (mry);
				}
				mrx = mx;
				mry = my;
			}
		}
		if (ownImg.fontmask != null) {
			if (ownImg.fontmask.movestate == Image.Move_none || ownImg.fontmask.movestate == 4) {
				fx = ownImg.fontmask.x;
				fy = ownImg.fontmask.y;
			} else if (ownImg.fontmask != null
					&& ownImg.fontmask.movestate != Image.Move_none) {
				// 先跟动画数据
				if (frx != 0) {
					fx = (int) (frx);
				}
				if (fry != 0) {
					fy = (int) (fry);
				}
				frx = fx;
				fry = fy;
			}
		}
		// Clears the inherited per-step position tracking so the new run does not carry over the
		// last offset.
		oldx = 0;
		oldy = 0;
		lastx = 0;
		lasty = 0;
		isPosition = true;
	}

	public void resetRotateAnimation() {
		// 重置旋转动画索引
		curRotateIndex = 0;
		lastRTime = 0;
		anim_angle = 0;
		beginRTime = 0;
		isRotation = true;
	}

	/**
	 * 重置动画
	 */
	public void reset() {
		// Turning playAnimation on first is what lets playAnimation() and the paint paths use the
		// freshly reset state.
		playAnimation = true;
		resetAlpaAnimation();
		resetPositionAnimation();
		resetRotateAnimation();
		resetScaleAnimation();
	}

	/**
	 * 
	 * 释放动画
	 */
	public void beginReleasAnimation() {
		// Raises the release flag for all four animation kinds at once.
		releaseAlpa = true;
		releaseRotate = true;
		releasePosition = true;
		releaseScale = true;
	}

	/**
	 * 根据sw，sh 比配图片大小
	 * 
	 * @param btp
	 * @return
	 */
	public Bitmap makeBitMap(Bitmap btp) {// 适配
		// The scale factor per axis is target size over bitmap size: an Image w of 200 on a
		// 100-pixel-wide bitmap gives scax 2. A background with no width or height is stretched to
		// the view, and when nothing changes the same bitmap object is returned.
		Bitmap bit = null;
		if (btp == null)
			return null;

		float scax = 1;
		float scay = 1;
		if (ownImg.w > 0) {
			scax = (float) ownImg.w / btp.getWidth();
		} else if (ownImg.type == Image.Type_BackGround) {
			scax = (float) animView.getWidth() / btp.getWidth();
		}

		if (ownImg.h > 0) {
			scay = (float) ownImg.h / btp.getHeight();
		} else if (ownImg.type == Image.Type_BackGround) {

			scay = (float) animView.getHeight() / btp.getHeight();
		}

		if (scax != 1 || scay != 1 || ownImg.rotate != 0
				|| ownImg.mirrorType != 0) {
			Matrix mirror = new Matrix();
			mirror.setValues(mirrorY);

			Matrix matrix = new Matrix();
			// All steps are post-concatenated, so the mirror is applied first, then the rotation,
			// then the scale.
			matrix.postConcat(mirror);// 镜像
			matrix.postRotate(ownImg.rotate);
			matrix.postScale(scax, scay);

			bit = Bitmap.createBitmap(btp, 0, 0, btp.getWidth(),
					btp.getHeight(), matrix, true);
		} else {
			bit = btp;
		}
		return bit;
	}

	/**
	 * 遮罩进行等比例缩放拉伸，和定义图片中后台显示宽高一一对应
	 * 
	 * @param btp
	 * @return
	 */
	public Bitmap makeBitMap(Bitmap btp, Image.MaskImage ownImg) {
		// 适配
		Bitmap bit = null;
		// Masks are only scaled, never mirrored or rotated; a null mask gives null.
		if (ownImg == null)
			return null;
		float scax = 1;
		float scay = 1;
		if (ownImg.w > 0) {
			scax = (float) ownImg.w / btp.getWidth();
		}
		if (ownImg.h > 0) {
			scay = (float) ownImg.h / btp.getHeight();
		}

		if (scax != 1 || scay != 1) {

			Matrix matrix = new Matrix();
			matrix.postScale(scax, scay);

			bit = Bitmap.createBitmap(btp, 0, 0, btp.getWidth(),
					btp.getHeight(), matrix, true);
		} else {
			bit = btp;
		}
		return bit;
	}

	public abstract void paint(Canvas c);

	public abstract void clear();

	/**
	 * Any other mirror value keeps the current matrix.
	 */
	public void setMirrol(int mirror) {
		if (mirror == Image.Mirr_X) {
			mirrorY = new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 };// 左右
		} else if (mirror == Image.Mirr_Y) {
			mirrorY = new float[] { 1, 0, 0, 0, -1, 0, 0, 0, 1 };// 上下
		} else if (mirror == Image.Mirr_XY) {
			mirrorY = new float[] { 1, 0, 0, 0, 1, 0, 0, 0, -1 }; // 对角
		}
	}

	/**
	 * 自由飞行
	 */
	public void moveFreedom() {
		// Bounces each axis on its own: a velocity component flips when the left or top edge is
		// below 0 or the far edge reaches the screen size. With sw 480, w 50, x 435 and vx 5, tx
		// is 485, so vx becomes -5 and x steps to 430.
		if (vx == 0 && vy == 0) {
			return;
		}
		int tx = (int) (x + ownImg.w);
		int ty = (int) (y + ownImg.h);

		int cw = AnimView.sw;
		int ch = AnimView.sh;

		if (x < 0) {
			vx = -vx;
		}

		if (y < 0) {
			vy = -vy;
		}

		if (tx >= cw) {
			vx = -vx;
		}

		if (ty >= ch) {
			vy = -vy;
		}
		x += vx;
		y += vy;
	}

	/**
	 * 原地反弹
	 */
	public void moveAgain() {
		// Touching the left or top edge makes both components positive, and touching any other
		// edge makes both negative, so the element reverses on both axes together.
		if (vx == 0 && vy == 0) {
			return;
		}
		int tx = (int) (x + ownImg.w);
		int ty = (int) (y + ownImg.h);

		int cw = AnimView.sw;
		int ch = AnimView.sh;

		if (tx >= cw || ty >= ch || x <= 0 || y <= 0) {
			if (x <= 0 || y <= 0) {
				vx = Math.abs(vx);
				vy = Math.abs(vy);

			} else {
				vx = -Math.abs(vx);
				vy = -Math.abs(vy);
			}
		}
		x += vx;
		y += vy;
	}

	/**
	 * 绕屏飞行
	 */
	public void moveAround() {
		// Wraps the element to the opposite edge, using the far edges measured before this step.
		// On leaving the left edge it jumps to x = cw and y shifts by cw * vy / vx to stay on the
		// same line: with cw 480, vx -4 and vy 2 that shift is -240.
		if (vx == 0 && vy == 0) {
			return;
		}
		int tx = (int) (x + ownImg.w);
		int ty = (int) (y + ownImg.h);

		int cw = AnimView.sw;
		int ch = AnimView.sh;

		x += vx;
		y += vy;
		if (tx <= 0) {

			x = cw;
			y = (int) (y + cw * vy / vx);
		} else if (ty <= 0) {
			y = ch;
			x = (int) (x + ch * vx / vy);

		} else if (x > cw) {

			y = (int) (y - x * vy / vx);
			x = 0;
		} else if (y > ch) {

			x = (int) (x - y * vx / vy);
			y = 0;
		}
	}

	/**
	 * Requires ownImg to be set.
	 */
	public int getId() {
		return ownImg.id;
	}
}
