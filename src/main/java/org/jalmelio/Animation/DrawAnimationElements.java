package org.jalmelio.Animation;

/**
 * 每个 Draw 的关键帧动画状态：位移、旋转、透明度、缩放四个通道各自的索引、时间和当前值。
 * Draw.reset() 初始化它们，AnimationSet 每帧读写它们，各 Draw 的 paint() 按当前值绘制。
 */
public class DrawAnimationElements {
	// 通道是否启用
	public boolean isPosition, isRotation, isAlpa, isScale;
	// 是否播放释放动画
	public boolean releasePosition, releaseRotate, releaseAlpa, releaseScale;

	// 位移
	public int curPositionIndex;
	/**
	 * Every channel keeps the same three times; all fields stay zero or false until Draw.reset()
	 * fills them.
	 */
	public long animPTime, lastPTime, beginPTime;
	public int oldx, oldy, lastx, lasty;

	// 旋转
	public int curRotateIndex;
	public long animRTime, lastRTime, beginRTime;
	public int lastAngle, anim_angle;

	// 透明度
	public int curAlpaIndex;
	public long animATime, lastATime, beginATime;
	public int lastAlpa, anim_alpa;

	// 缩放，anim_scaleW/anim_scaleH 为 0 表示不缩放
	public int curScaleIndex;
	public long animSTime, lastSTime, beginSTime;
	public int oldw, oldh, lastw, lasth;
	public int anim_scaleW, anim_scaleH;
}
