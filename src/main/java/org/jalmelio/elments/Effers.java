/*
 * Particle element: an Image tagged Type_Effer, with a move mode parsed from attribute text.
 */
package org.jalmelio.elments;

/**
 * 粒子效果 (Effer)
 */
public class Effers extends Image {
	// 0 从顶部落下，其他值从随机位置上升
	public int moveAction;

	public Effers() {
		type = Type_Effer;
	}

	public void setMoveAction(String action) {
		if (action != null)
			this.moveAction = Integer.parseInt(action);
	}
}
