/*
 * Plain image element: an Image tagged Type_Images, with nothing else added.
 */
package org.jalmelio.elments;

/**
 * 图片 (Image)
 */
public class Images extends Image {
	public Images() {
		type = Type_Images;
	}
}
