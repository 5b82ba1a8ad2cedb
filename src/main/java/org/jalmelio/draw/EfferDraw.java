/*
 * Particle effect element that spawns scaled copies of one source bitmap at timed intervals and
 * lets each copy drift, spin, fade in and be pushed by device tilt and touch. logic() only spawns
 * particles, while paint() both moves and draws them and drops any that leave the screen
 * vertically. The source bitmap is loaded and fitted once in init; each particle makes its own
 * scaled frame bitmap from it. Image.moveAction, read from the Effers data, chooses falling
 * particles spawned along the top or rising ones spawned at a random point.
 */
package org.jalmelio.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import java.io.IOException;
import java.util.Vector;

import org.melnovio.imagemain.AnimView;
import org.melnovio.imagemain.Tools;
import org.jalmelio.elments.Effers;
import org.jalmelio.elments.Image;

public class EfferDraw extends Draw {
	Bitmap sourceBitmap;
	private long timeStarted = 0;
	Vector<BimapEffer> effers = new Vector<BimapEffer>();
	int moveAction;

	public EfferDraw(Context context, AnimView av, Image img) {
		super(context);
		this.animView = av;
		ownImg = img;
		init();
	}

	public void logic() {
		// The check comes before the add, so up to number + 1 particles can be alive.
		if (effers.size() <= ownImg.number) {
			float x = 0, y = 0;
			int cw = AnimView.sw;
			int ch = AnimView.sh;
			// A new particle comes only after ownImg.time has passed since the last one, measured
			// with Tools.systemTime.
			long time = Tools.systemTime() - timeStarted;
			if (time > ownImg.time) {
				timeStarted = Tools.systemTime();
				// moveAction 0 leaves y at 0 so particles start along the top edge; other values
				// pick a random y too.
				if (moveAction == 0) {
					x = Tools.getRendInt(cw, 10);
				} else {
					x = Tools.getRendInt(cw, 10);
					y = Tools.getRendInt(ch, 20);
				}
				// The first scale fixes the particle's size, since initBp scales by scax.
				addEffer(x, y, Tools.getRendInt(5, 0) * 0.1f + 0.5f, Tools
						.getRendInt(5, 0) * 0.1f + 0.5f);
			}
		}
	}

	public void paint(Canvas c) {
		if (effers.size() > 0) {
			// Walking backwards lets removal by index leave the unvisited lower indices in place.
			for (int i = effers.size() - 1; i >= 0; i--) {
				BimapEffer effer = effers.elementAt(i);
				// Particles are removed once they pass below the screen height or, rising, wholly
				// above the top edge.
				if (effer.cury > AnimView.sh || effer.cury + effer.frameBitmap.getHeight() < 0) {
					// rescle recycles only the particle's own frame bitmap and drops its reference
					// to the source bitmap that all particles share.
					effer.rescle();
					effers.remove(i);
				} else {
					effer.draw(c);
				}
			}
		}
	}

	public void init() {
		this.src = ownImg.src;
		// ownImg must be an Effers instance.
		moveAction = ((Effers) ownImg).moveAction;
		setMirrol(ownImg.mirrorType);
		try {
			sourceBitmap = Tools.getBitmap(animView, src);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (sourceBitmap != null) {
			sourceBitmap = makeBitMap(sourceBitmap);
		}

		// Starting the timer here delays the first particle by one full interval.
		timeStarted = Tools.systemTime();
	}

	public void addEffer(float x, float y, float scax, float toScax) {
		BimapEffer effer = new BimapEffer(sourceBitmap, x, y, 0);
		// The scale must be set before initBp, which builds the frame bitmap at that scale.
		effer.setScax(scax, toScax);
		effer.initBp();
		effers.add(effer);
	}

	public void clear() {
		if (effers.size() > 0) {
			for (int i = effers.size() - 1; i >= 0; i--) {
				BimapEffer effer = effers.elementAt(i);
				effer.clear();
			}
		}
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if (animSet != null) {
			animSet = null;
		}
	}

	/**
	 * One particle with its own scaled frame bitmap, position, velocity, rotation and alpha.
	 */
	class BimapEffer {
		Bitmap sourceBitmap, frameBitmap;
		float curx, cury;
		boolean isLeft;
		float vx, vy;
		float rotate;
		int alpa;
		float scax = 1, scay = 1, sca = 1, tosca = 1;
		int count;
		private float[] array = new float[20];
		boolean isMove;

		public BimapEffer(Bitmap sourceBitmap, float x, float y, int alpa) {
			this.sourceBitmap = sourceBitmap;
			this.curx = x;
			this.cury = y;
			this.alpa = alpa;
			// One random choice sets both the sideways drift and the spin direction.
			isLeft = Tools.getRendInt(8) % 2 == 0;
		}

		public void setLocation(float x, float y) {
			this.curx = x;
			this.cury = y;
		}

		public void setScax(float sca, float tosca) {
			this.sca = sca;
			if (sca < 0.1f) {
				sca = 0.1f;
			}
			this.tosca = tosca;
			scax = scay = sca;
		}

		public void rescle() {
			sourceBitmap = null;
			frameBitmap.recycle();

		}

		public void clear() {

			if (sourceBitmap != null) {
				sourceBitmap.recycle();
				sourceBitmap = null;
			}
			if (frameBitmap != null) {
				frameBitmap.recycle();
				frameBitmap = null;
			}
		}

		public void setValues(float[] values) {
			for (int i = 0; i < 20; i++) {
				array[i] = values[i];
			}
		}

		void initBp() {
			// rend sets the speed. For rend 5, vy is 1.5, downward for moveAction 0 and upward
			// otherwise, and vx is 1.0 when isLeft or -0.9 otherwise.
			int rend = Tools.getRendInt(6, 5);
			Matrix matrix = new Matrix();
			matrix.postScale(scax, scax);
			frameBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap
					.getWidth(), sourceBitmap.getHeight(), matrix, true);
			Canvas canvas = new Canvas(frameBitmap);
			Paint paint = new Paint();
			canvas.drawBitmap(frameBitmap, 0, 0, paint);
			if (moveAction == 0) {
				vy = 0.3f * rend;
			} else {
				vy = -0.3f * rend;
			}
			vx = isLeft ? 0.2f * rend : -0.18f * rend;
		}

		public void draw(Canvas canvas) {

			// The angle steps by 3 degrees each frame and wraps to 0 once it reaches 360 or falls
			// below -360.
			if (rotate >= 360 || rotate < -360) {
				rotate = 0;
			} else {
				if (isLeft) {
					rotate -= 3;
				} else {
					rotate += 3;
				}
			}
			// Alpha rises by 15 each frame until it passes 250, then holds at 255.
			if (alpa < 250) {
				alpa += 15;
			} else
				alpa = 255;

			cury += vy;
			curx += vx;

			// Device tilt shifts the particle by half the sensor reading each frame.
			curx -= AnimView.sensorX / 2.0f;
			cury += AnimView.sensorY / 2.0f;

			curx += getTouchVxy(0);
			cury += getTouchVxy(1);

			if (!frameBitmap.isRecycled()) {
				if(frameBitmap==null){
					return;
				}
				canvas.save();
				Paint paint = new Paint();
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG
								| Paint.FILTER_BITMAP_FLAG));
				Matrix matrix = new Matrix();
				// Translate is set and rotation is pre-applied, so the bitmap turns about its own
				// centre before it is placed.
				matrix.setTranslate(curx, cury);
				matrix.preRotate(rotate, frameBitmap.getWidth() / 2.0f,
						frameBitmap.getHeight() / 2.0f);
				canvas.drawBitmap(frameBitmap, matrix, paint);

				canvas.restore();
			}
		}

		/**
		 * Once touchCount reaches 9 the particle becomes pushable. While touched and within 200 px
		 * on an axis, it is pushed away from the touch: on x by +8 when the touch is at or left of
		 * it, else -10; on y by +4 or -6. For touchX 100 and curx 150, dx is -50, giving +8.
		 * Moving farther than 200 px away ends the push until touchCount reaches 9 again.
		 */
		int getTouchVxy(int axis) {
			int push = 0;
			if (AnimView.touchCount >= 9) {
				isMove = true;
			}
			if (AnimView.touchCount > 0 && isMove) {
				if (axis == 0) {
					float dx = (AnimView.touchX - curx);
					float bdx = Math.abs(dx);
					if (bdx <= 200) {
						push += dx <= 0 ? 8 : -10;
					} else {
						isMove = false;
					}
				} else {
					float dy = (AnimView.touchY - cury);
					float bdy = Math.abs(dy);
					if (bdy <= 200) {
						push += dy <= 0 ? 4 : -6;
					} else {
						isMove = false;
					}
				}
			}
			return push;
		}
	}
}
