/*
 * Background element: an Image tagged Type_BackGround, plus its color string, kept unparsed.
 */
package org.jalmelio.elments;

/**
 * 背景 (bgResource)
 */
public class BackGround extends Image {
	public String color;

	public BackGround() {
		type = Type_BackGround;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
