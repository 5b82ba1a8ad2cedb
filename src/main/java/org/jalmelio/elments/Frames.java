/*
 * Frame-animation element: an Image whose only addition is the Type_Frames tag.
 */
package org.jalmelio.elments;

/**
 * 帧动画 (Frames)
 */
public class Frames extends Image {
	public Frames() {
		type = Type_Frames;
	}
}
