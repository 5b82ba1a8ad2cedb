/*
 * Advances an image's keyframe animations on a Draw by one frame, over four channels: position,
 * rotation, alpha and scale. playAnimation calls each enabled channel. Each channel picks a
 * keyframe list from draw.ownImg: the touch list while the view is touch drawing, the release list
 * while release drawing with that channel's release flag set, otherwise the base list. Any chosen
 * list that is null or empty falls back to the base list. All progress (keyframe index, frame
 * counter, last keyframe time and value) lives in Draw fields, and each call counts as one more
 * frame of elapsed time. A channel with no keyframes clears its own flag, and once every flag is
 * cleared playback stops.
 */
package org.jalmelio.Animation;

import java.util.Vector;

import org.melnovio.imagemain.AnimView;
import org.jalmelio.draw.Draw;
import org.jalmelio.elments.Image;

/**
 * Holds no fields: all playback state is read from and written back to the Draw passed in.
 */
public class AnimationSet implements AnimationBase {
	/**
	 * Each channel method may clear its own is* flag when it finds no keyframes, so the check at
	 * the end sees the flags as updated during this same call.
	 */
	@Override
	public void playAnimation(Draw draw){
		//播放旋转；
		if(draw.isRotation){
			playRotationAnimation(draw);
		}
		//播放位移；
		if(draw.isPosition){
			playPositionAnimation(draw);
		}
		//播放alpa透明动画；
		if(draw.isAlpa){
			playAlpaAnimation(draw);
		}
		//播放缩放
		if(draw.isScale){
			playScaleAnimation(draw);
		}
		//都没有缩放，位移，旋转，alpa时，表示不管会不会循环播放，都不能播放动画；
		//一般，在一些配置文件中设置不循环播放，可以判断该必定播放的播放状态；
		//而对于那些有释放动画的图片，缩放，位移，旋转，alpa有一个启用了，但是，当前状态则永远不能播放动画；
		if(!draw.isScale&&!draw.isAlpa&&!draw.isPosition&&!draw.isRotation){
			draw.playAnimation=false;
		}
	}
	/**
	 * Position keyframes hold offsets. The Draw is moved by the difference between the newly
	 * interpolated offset and the offset already applied (lastx/lasty), so coordinates carry an
	 * accumulated delta. Example: oldx 0, keyframe x 100, lastPTime 0, animPTime 500. At curTime
	 * 200 alterx is 40 and 40 is added; at curTime 400 alterx is 80 and only 40 more is added.
	 */
	public void playPositionAnimation(Draw draw){
		if(draw.ownImg==null){
			return;
		}
		Vector<Image.Animation> positionAnimations;
		// Touch drawing takes precedence over release drawing when both are set.
		if(draw.animView.touchDraw){
			positionAnimations= draw.ownImg.getTouchPositionAnimation();
			if(positionAnimations==null||positionAnimations.size()<=0){
				positionAnimations= draw.ownImg.getPositionAnimation();
			}
		}else{
			if(draw.animView.releaseDraw&&draw.releasePosition){
				positionAnimations= draw.ownImg.getReleasePositionAnimation();
				if(positionAnimations==null||positionAnimations.size()<=0){
					positionAnimations= draw.ownImg.getPositionAnimation();
				}
			}else{
				positionAnimations= draw.ownImg.getPositionAnimation();
			}
		}
		if(positionAnimations==null||positionAnimations.size()<=0){
			draw.isPosition=false;
			return;
		}
		//当前四图不能继续播放动画，恢复状态信息为初始化值
		if(draw.curPositionIndex >=positionAnimations.size()){
			draw.releasePosition=false;
			draw.curPositionIndex = 0;
			draw.lastPTime = 0;
			draw.beginPTime = 0;
		   //恢复初始值；
			draw.x=draw.ownImg.x;
			draw.y=draw.ownImg.y;
			if(draw.ownImg.mask!=null){
				draw.mx=draw.ownImg.mask.x;
				draw.my=draw.ownImg.mask.y;
			}
			if(draw.ownImg.fontmask!=null){
				draw.fx=draw.ownImg.fontmask.x;
				draw.fy=draw.ownImg.fontmask.y;
			}
			draw.oldx=0;
			draw.oldy=0;
			draw.lastx=0;
			draw.lasty=0;
		}
		Image.PositionAnimation curFrameAnimation = (Image.PositionAnimation) positionAnimations.elementAt( draw.curPositionIndex);
		draw.animPTime = curFrameAnimation.time;
		//static动画;
		if(draw.animPTime >= 100000000L){
			draw.releasePosition=false;
			return;
		}
		 //如果是开始播放1帧动画，初始化一些状态值；
		if(draw.animPTime ==0){
			draw.oldx=curFrameAnimation.x;
    		draw.oldy=curFrameAnimation.y;
    		draw.lastx=0;
    		draw.lasty=0;
    		draw.x+=curFrameAnimation.x;
    		draw.y+=curFrameAnimation.y;
			draw.curPositionIndex++;
			if(draw.curPositionIndex >=positionAnimations.size()){
				draw.curPositionIndex = 0;
				draw.lastPTime = 0;
				draw.beginPTime = 0;
				draw.releasePosition=false;
			}
			curFrameAnimation =(Image.PositionAnimation) positionAnimations.elementAt( draw.curPositionIndex);
			draw.animPTime = curFrameAnimation.time;
		}
		// beginPTime counts calls since the pass began; multiplied by the frame duration it gives
		// the elapsed time compared against keyframe times.
		draw.beginPTime +=1;
		long curTime = AnimView.TIME_IN_FRAME * draw.beginPTime ;
		// Skipping equal times avoids dividing by zero when two keyframes share a time.
		if(draw.animPTime != draw.lastPTime){
			int alterx=(int)(((curFrameAnimation.x-draw.oldx) *( curTime - draw.lastPTime)) / (draw.animPTime - draw.lastPTime));
			int altery=(int)(((curFrameAnimation.y-draw.oldy) * ( curTime- draw.lastPTime)) / ( draw.animPTime -draw.lastPTime));
			// curTime can run past the keyframe time before the index advances, which pushes the
			// ratio above 1. Example: delta 100, span 0 to 500, curTime 600 gives 120, clamped
			// here to 100.
			if(Math.abs(alterx)>Math.abs(curFrameAnimation.x-draw.oldx)){
				alterx=curFrameAnimation.x-draw.oldx;
			}
			if(Math.abs(altery)>Math.abs(curFrameAnimation.y-draw.oldy)){
				altery=curFrameAnimation.y-draw.oldy;
			}
			// With a mask, interpolated motion goes to the mask coordinates and the image position
			// stays put.
			if(draw.ownImg.mask!=null){
				draw.mx+=alterx-draw.lastx;
				draw.my+=altery-draw.lasty;
			}else{
				draw.x+=alterx-draw.lastx;
				draw.y+=altery-draw.lasty;
			}
			draw.lastx=alterx;
			draw.lasty=altery;
		}
		// Once the keyframe time is reached, its offset becomes the new base and the applied
		// offset resets, so the next keyframe interpolates from here. If the following keyframe's
		// time has also passed, that keyframe is applied in full at once; at most one such
		// keyframe is skipped per call.
		if(curTime >=draw.animPTime){
			draw.curPositionIndex++;
			draw.lastPTime = draw.animPTime;
			draw.oldx=curFrameAnimation.x;
    		draw.oldy=curFrameAnimation.y;
    		draw.lastx=0;
    		draw.lasty=0;
			if(draw.curPositionIndex < positionAnimations.size()){
				Image.PositionAnimation nextFrame = (Image.PositionAnimation) positionAnimations.elementAt( draw.curPositionIndex);
				if(curTime >= nextFrame.time){
					draw.curPositionIndex++;
					draw.lastx=0;
		    		draw.lasty=0;
					if(draw.ownImg.mask!=null){
						draw.mx+=nextFrame.x-draw.oldx;
						draw.my+=nextFrame.y-draw.oldy;
					}else{
						draw.x+=nextFrame.x-draw.oldx;
						draw.y+=nextFrame.y-draw.oldy;
					}
					draw.oldx=nextFrame.x;
		    		draw.oldy=nextFrame.y;
		    		draw.lastPTime = nextFrame.time;
				}
			}
		}
	}
	/**
	 * Rotation keyframes hold absolute angles. anim_angle is set to lastAngle plus the
	 * interpolated share of the change rather than accumulated, so no applied-offset field is
	 * needed. Example: lastAngle 0, keyframe angle 90, lastRTime 0, animRTime 300, curTime 100
	 * gives alter 30 and anim_angle 30.
	 */
	public void playRotationAnimation(Draw draw){
		if(draw.ownImg==null){
			return;
		}
		Vector<Image.Animation> rotationAnimations;
		if(draw.animView.touchDraw){
			rotationAnimations= draw.ownImg.getTouchRotationAnimation();
			if(rotationAnimations==null||rotationAnimations.size()<=0){
				rotationAnimations= draw.ownImg.getRotationAnimation();
			}
		}else{
			if(draw.animView.releaseDraw&&draw.releaseRotate){
				rotationAnimations= draw.ownImg.getReleaseRotationAnimation();
				if(rotationAnimations==null||rotationAnimations.size()<=0){
					rotationAnimations= draw.ownImg.getRotationAnimation();
				}
			}else{
				rotationAnimations= draw.ownImg.getRotationAnimation();

			}
		}
		if(rotationAnimations==null||rotationAnimations.size()<=0){
			draw.isRotation=false;
			return;
		}
		//当前四图不能继续播放动画，恢复状态信息为初始化值
		if(draw.curRotateIndex >=rotationAnimations.size()){
			if(draw.animView.releaseDraw)
				draw.releaseRotate=false;
			draw.curRotateIndex = 0;
			draw.lastRTime = 0;
			draw.beginRTime = 0;
		}
		Image.RotationAnimation curFrameAnimation = (Image.RotationAnimation) rotationAnimations.elementAt( draw.curRotateIndex);
		draw.animRTime = curFrameAnimation.time;
		//static动画;
		if(draw.animRTime >= 1000000000L){
			if(draw.animView.releaseDraw){
				draw.releaseRotate=false;
				draw.curRotateIndex = 0;
				draw.lastRTime = 0;
				draw.beginRTime = 0;
			}
			return;
		}
		 //如果是开始播放1帧动画，初始化一些状态值；
		if(draw.animRTime ==0){
			draw.lastRTime = draw.animRTime;
			draw.lastAngle =curFrameAnimation.angle;
			draw.anim_angle=curFrameAnimation.angle;
			draw.curRotateIndex ++;
			if(draw.curRotateIndex >=rotationAnimations.size()){
				 draw.curRotateIndex = 0;
				 draw.lastRTime = 0;
				 draw.beginRTime = 0;
			}
			curFrameAnimation =(Image.RotationAnimation) rotationAnimations.elementAt( draw.curRotateIndex);
			draw.animRTime = curFrameAnimation.time;
		}
		draw.beginRTime +=1;
		long curTime = AnimView.TIME_IN_FRAME * draw.beginRTime ;
		// Keyframes sharing a time give a zero span, which counts as finished: the full change
		// applies at once.
		int alter=draw.animRTime==draw.lastRTime?curFrameAnimation.angle-draw.lastAngle:(int)(((curFrameAnimation.angle-draw.lastAngle) *( curTime - draw.lastRTime)) / (draw.animRTime - draw.lastRTime));
		draw.anim_angle=draw.lastAngle+alter;
		//当改变图片播放的index后，根据时间区间内的变化值，立即反馈到当前动画值的变化上；
		if(curTime >=draw.animRTime){
			draw.curRotateIndex++;
			draw.lastRTime = draw.animRTime;
			draw.lastAngle=curFrameAnimation.angle;
			//再判断，时间已经允许播其后面的帧，则将其后面的帧的实际值立即反馈到动画值上；
			if(draw.curRotateIndex < rotationAnimations.size()){
				Image.RotationAnimation nextFrame = (Image.RotationAnimation) rotationAnimations.elementAt( draw.curRotateIndex);
				if(curTime >= nextFrame.time){
					draw.curRotateIndex++;
					draw.lastRTime = nextFrame.time;
					draw.anim_angle=nextFrame.angle;
					draw.lastAngle=draw.anim_angle;
				}
			}
		}
	}
	/**
	 * Alpha works like rotation: it interpolates absolute values from lastAlpa, then clamps the
	 * result. Example: lastAlpa 255, keyframe a 0, span 0 to 400, curTime 100. Then -255*100/400
	 * truncates to -63, giving anim_alpa 192.
	 */
	public void playAlpaAnimation(Draw draw){
		if(draw.ownImg==null){
			return;
		}
		Vector<Image.Animation> alpaAnimations;
		if(draw.animView.touchDraw){
			//如果只是touch动画，而通用动画为需要播放
			alpaAnimations= draw.ownImg.getTouchAlpaAnimation();
			if(alpaAnimations==null||alpaAnimations.size()<=0){
				alpaAnimations= draw.ownImg.getAlpaAnimation();
			}
		}else{
			if(draw.animView.releaseDraw&&draw.releaseAlpa){
				alpaAnimations= draw.ownImg.getReleaseAlpaAnimation();
				if(alpaAnimations==null||alpaAnimations.size()<=0){
					alpaAnimations= draw.ownImg.getAlpaAnimation();
				}
			}else{
				alpaAnimations= draw.ownImg.getAlpaAnimation();
			}
		}
		if(alpaAnimations==null||alpaAnimations.size()<=0){
			draw.isAlpa=false;
			return;
		}
		//当前四图不能继续播放动画，恢复状态信息为初始化值
		if(draw.curAlpaIndex >=alpaAnimations.size()){
			if(draw.animView.releaseDraw)
				draw.releaseAlpa=false;
			draw.curAlpaIndex = 0;
			draw.lastATime = 0;
			draw.anim_alpa = 255;
			draw.lastAlpa = 255;
			draw.beginATime = 0;
		}
		Image.AlphaAnimation curFrameAnimation = (Image.AlphaAnimation) alpaAnimations.elementAt( draw.curAlpaIndex);
		draw.animATime = curFrameAnimation.time;
		//static动画;
		if(draw.animATime >= 1000000000L){
			if(draw.animView.releaseDraw){
				draw.releaseAlpa=false;
				draw.curAlpaIndex = 0;
				draw.lastATime = 0;
				draw.lastAlpa = 255;
				draw.beginATime = 0;
			}
			return;
		}
		 //如果是开始播放1帧动画，初始化一些状态值；
		if(draw.animATime ==0){
			draw.lastATime = draw.animATime;
			draw.lastAlpa =curFrameAnimation.a;
			draw.anim_alpa=curFrameAnimation.a;
			draw.curAlpaIndex ++;
			if(draw.curAlpaIndex >=alpaAnimations.size()){
				 draw.curAlpaIndex = 0;
				 draw.lastATime = 0;
				 draw.beginATime = 0;
			}
			curFrameAnimation =(Image.AlphaAnimation) alpaAnimations.elementAt( draw.curAlpaIndex);
			draw.animATime = curFrameAnimation.time;
		}
		draw.beginATime +=1;
		long curTime = AnimView.TIME_IN_FRAME * draw.beginATime ;
		int alter=draw.animATime==draw.lastATime?curFrameAnimation.a-draw.lastAlpa:(int)(((curFrameAnimation.a-draw.lastAlpa) *( curTime - draw.lastATime)) / (draw.animATime - draw.lastATime));
		draw.anim_alpa=draw.lastAlpa+alter;
		// Because curTime can pass the keyframe time before the index advances, the ratio can
		// exceed 1; these bounds keep alpha within 0 to 255.
		if(draw.anim_alpa<0){
			draw.anim_alpa=0;
		}
		if(draw.anim_alpa>255){
			draw.anim_alpa=255;
		}
		//当改变图片播放的index后，根据时间区间内的变化值，立即反馈到当前动画值的变化上；
		if(curTime >=draw.animATime){
			draw.curAlpaIndex++;
			draw.lastATime = draw.animATime;
			draw.lastAlpa=curFrameAnimation.a;
			//再判断，时间已经允许播其后面的帧，则将其后面的帧的实际值立即反馈到动画值上；
			if(draw.curAlpaIndex < alpaAnimations.size()){
				Image.AlphaAnimation nextFrame = (Image.AlphaAnimation) alpaAnimations.elementAt( draw.curAlpaIndex);
				if(curTime >= nextFrame.time){
					draw.curAlpaIndex++;
					draw.lastATime = nextFrame.time;
					draw.lastAlpa =nextFrame.a;
					draw.anim_alpa=nextFrame.a;
				}
			}
		}
	}
	
	/**
	 * Scale keyframes hold absolute sizes, yet progress is added incrementally as with position.
	 * Example: oldw 100, keyframe w 200, span 0 to 500, curTime 250, lastw 0. alterx is 50 and
	 * anim_scaleW goes from 100 to 150. Unlike position, the time-0 keyframe assigns its size
	 * outright, and the catch-up step also assigns the next keyframe's size directly.
	 */
	public void playScaleAnimation(Draw draw){
		if(draw.ownImg==null){
			return;
		}
		Vector<Image.Animation> scaleAnimations;
		if(draw.animView.touchDraw){
			scaleAnimations= draw.ownImg.getTouchScaleAnimation();
			if(scaleAnimations==null||scaleAnimations.size()<=0){
				scaleAnimations= draw.ownImg.getScaleAnimation();
			}
		}else{
			if(draw.animView.releaseDraw&&draw.releaseScale){
				scaleAnimations= draw.ownImg.getReleaseScaleAnimation();
				if(scaleAnimations==null||scaleAnimations.size()<=0){
					scaleAnimations= draw.ownImg.getScaleAnimation();
				}
			}else{
				scaleAnimations= draw.ownImg.getScaleAnimation();
			}
		}
		if(scaleAnimations==null||scaleAnimations.size()<=0){
			draw.isScale=false;
			return;
		}
		//当前四图不能继续播放动画，恢复状态信息为初始化值
		if(draw.curScaleIndex >=scaleAnimations.size()){
			if(draw.animView.releaseDraw){
				draw.releaseScale=false;
			}
			draw.curScaleIndex = 0;
			draw.lastSTime = 0;
			draw.beginSTime = 0;
		}
		Image.ScaleAnimation curFrameAnimation = (Image.ScaleAnimation) scaleAnimations.elementAt( draw.curScaleIndex);
		draw.animSTime = curFrameAnimation.time;
		//static动画;
		if(draw.animSTime >= 1000000000L){
			if(draw.animView.releaseDraw){
				draw.releaseScale=false;
				draw.curScaleIndex = 0;
				draw.lastSTime = 0;
				draw.beginSTime = 0;
			}
			return;
		}
		 //如果是开始播放1帧动画，初始化一些状态值；
		if(draw.animSTime ==0){
			draw.lastSTime = draw.animSTime;
			draw.oldw=curFrameAnimation.w;
			draw.oldh=curFrameAnimation.h;
			draw.anim_scaleW=curFrameAnimation.w;
			draw.anim_scaleH=curFrameAnimation.h;
			draw.lastw=0;
			draw.lasth=0;
			draw.curScaleIndex ++;
			if(draw.curScaleIndex >=scaleAnimations.size()){
				 draw.curScaleIndex = 0;
				 draw.lastSTime = 0;
				 draw.beginSTime = 0;
			}
			curFrameAnimation =(Image.ScaleAnimation) scaleAnimations.elementAt( draw.curScaleIndex);
			draw.animSTime = curFrameAnimation.time;
		}
		draw.beginSTime +=1;
		long curTime = AnimView.TIME_IN_FRAME * draw.beginSTime ;
		// Width and height use the same incremental delta scheme as position, with lastw/lasth
		// holding the applied offset; a zero span counts as finished, like rotation.
		int alterx=draw.animSTime==draw.lastSTime?curFrameAnimation.w-draw.oldw:(int)(((curFrameAnimation.w-draw.oldw) *( curTime - draw.lastSTime)) / (draw.animSTime - draw.lastSTime));
		int altery=draw.animSTime==draw.lastSTime?curFrameAnimation.h-draw.oldh:(int)(((curFrameAnimation.h-draw.oldh) * ( curTime- draw.lastSTime)) / ( draw.animSTime -draw.lastSTime));
		draw.anim_scaleW+=alterx-draw.lastw;
		draw.anim_scaleH+=altery-draw.lasth;
		// The size is held at the target once it passes it, from above for growing keyframes and
		// from below for shrinking ones.
		if(curFrameAnimation.h<draw.oldh?draw.anim_scaleH<curFrameAnimation.h:draw.anim_scaleH>curFrameAnimation.h){
			draw.anim_scaleH=curFrameAnimation.h;
		}
		if(curFrameAnimation.w<draw.oldw?draw.anim_scaleW<curFrameAnimation.w:draw.anim_scaleW>curFrameAnimation.w){
			draw.anim_scaleW=curFrameAnimation.w;
		}
		draw.lastw=alterx;
		draw.lasth=altery;
		//当改变图片播放的index后，根据时间区间内的变化值，立即反馈到当前动画值的变化上；
		if(curTime >=draw.animSTime){
			draw.curScaleIndex++;
			draw.lastSTime = draw.animSTime;
			draw.oldw=curFrameAnimation.w;
			draw.oldh=curFrameAnimation.h;
			draw.lastw=0;
			draw.lasth=0;
			//再判断，时间已经允许播其后面的帧，则将其后面的帧的实际值立即反馈到动画值上；
			if(draw.curScaleIndex < scaleAnimations.size()){
				Image.ScaleAnimation nextFrame = (Image.ScaleAnimation) scaleAnimations.elementAt( draw.curScaleIndex);
				if(curTime >= nextFrame.time){
					draw.anim_scaleH=nextFrame.h;
					draw.anim_scaleW=nextFrame.w;
					draw.curScaleIndex++;
					draw.lastSTime = nextFrame.time;
					draw.oldw=nextFrame.w;
					draw.oldh=nextFrame.h;
					draw.lastw=0;
					draw.lasth=0;
				}
			}
		}
	}
}
