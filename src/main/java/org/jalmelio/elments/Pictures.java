/*
 * Picture-sequence element: an Image tagged Type_Picture, with nothing else added.
 */
package org.jalmelio.elments;

/**
 * 逐张读取的图片序列 (Picture)
 */
public class Pictures extends Image {
	public Pictures() {
		type = Type_Picture;
	}
}
