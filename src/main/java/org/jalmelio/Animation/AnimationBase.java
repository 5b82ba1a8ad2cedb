/*
 * Single-method contract; implementations update the given Draw's animation state on each call.
 */
package org.jalmelio.Animation;

import org.jalmelio.draw.Draw;

/**
 * 动画播放接口：每帧推进一次 Draw 的关键帧动画
 */
public interface AnimationBase {
	public void playAnimation(Draw draw);
}
