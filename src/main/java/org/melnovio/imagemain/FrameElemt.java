/*
 * Holds one animation frame bitmap together with its display delay.
 */
package org.melnovio.imagemain;

import android.graphics.Bitmap;

public class FrameElemt {
	public Bitmap image=null;
	public long delay;
	public FrameElemt(Bitmap im,long del)
	{
		image=im;
		delay=del;
	}
}
