package org.jalmelio.elments;

/**
 * GIF 动画 (MainGif)
 */
public class GifImage extends Image {
	public GifImage() {
		// The type tag is the only thing that sets this kind apart.
		type = Type_GIF;
	}
}
