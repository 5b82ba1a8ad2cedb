/*
 * Holds one parsed image element. String setters turn attribute text into numeric fields, and
 * animation objects are sorted into per-kind lists for three phases: the base phase, touch and
 * release. Each add method switches on Animation.type, so rotation, alpha, position and scale each
 * get a separate list per phase. Source animations from all three add methods land in the one
 * shared ianimation list. clear() empties every list, clears and then drops the press image, and
 * drops both masks. The inner classes are non-static, so each animation or mask object is created
 * from an existing Image instance.
 */
package org.jalmelio.elments;

import java.util.Vector;

public abstract class  Image {

	public static final byte NomalState = 0;
	public static final byte PressState = 1;
	//图片类型
	public static final byte Type_BackGround = 1;
	public static final byte Type_Images = 2;
	public static final byte Type_Frames = 3;
	public static final byte Type_Effer = 4;
	public static final byte Type_Picture = 5;
	public static final byte Type_GIF = 6;
	
	/**
	 * pathType starts at 0, so an element whose path type is never set matches Path_Around.
	 */
	public static final byte Path_Around = 0;
	public static final byte Path_Lock = 1;
	public static final byte Path_Again = 2;
	public static final byte Path_Freedom = 3;
	
	//碰撞运动方向
	public static final byte Mirr_X = 1;
	public static final byte Mirr_Y = 2;
	public static final byte Mirr_XY = 3;
	
	//触屏
	public static final byte Toch_none = 0;
	public static final byte Toch_able = 1;
	public static final byte Toch_Ing = 2;
	public static final byte Toch_Move = 3;
	
	//手指滑动方向
	public static final byte Touch_xy = 4;
	
	//滑动效果
	public static final byte Move_none=0;
	public static final byte Move_x=1;
	public static final byte Move_y=2;
	public static final byte Move_xy=3;
	
	
	/**
	 * type is the only kind field set from a byte rather than parsed from a string, and it is
	 * compared with the Type_ constants above.
	 */
	public byte type;
	public String imageType;
	public Image pressImage;
	public String src;
	public String strSound;
	/**
	 * These are plain ints filled by the string setters below; each one stays 0 until its setter
	 * gets a non-null string.
	 */
	public int w,h,x,y,vx,vy,state,tochType,clickType;
	public long time,clicktime;
	
	/**
	 * Base-phase lists filled by addAnimation: scale, rotation, position and alpha, plus
	 * ianimation, which also collects source animations from the touch and release phases.
	 */
	Vector<Animation> sanimation = new Vector<Animation>();
	Vector<Animation> ranimation = new Vector<Animation>();
	Vector<Animation> panimation = new Vector<Animation>();
	Vector<Animation> aanimation = new Vector<Animation>();
	Vector<Animation> ianimation = new Vector<Animation>();
	
	/**
	 * There is no touch source list; addTouchAnimation sends source animations to ianimation
	 * instead.
	 */
	Vector<Animation> touchranimation = new Vector<Animation>();
	Vector<Animation> touchpanimation = new Vector<Animation>();
	Vector<Animation> touchaanimation = new Vector<Animation>();
	Vector<Animation> touchsanimation = new Vector<Animation>();
	
	/**
	 * There is no release source list either; addReleaseAnimation sends source animations to
	 * ianimation as well.
	 */
	Vector<Animation> releaseranimation = new Vector<Animation>();
	Vector<Animation> releasepanimation = new Vector<Animation>();
	Vector<Animation> releaseaanimation = new Vector<Animation>();
	Vector<Animation> releasesanimation = new Vector<Animation>();
	
	public boolean click,touch,releaseAinmation,touchAinmation;
	/**
	 * copy starts at -1, unlike the other ints, and keeps that value unless setCopy receives a
	 * non-null string.
	 */
	public int pathType =0,number,id,movestate,copy=-1,mirrorType,frameType,actionType,rotate,loop;
	public MaskImage mask;
	public MaskImage fontmask;
	/**
	 * Each numeric setter follows one rule: null leaves the field as it was, and any other text
	 * goes through Integer.parseInt. For example, "12" sets id to 12, while " 12", "1.5" or a
	 * value beyond int range throws NumberFormatException.
	 */
	public void setId(String sid) {
		if (sid != null)
			this.id = Integer.parseInt(sid);
	}
	public void setClickType(String sid) {
		if (sid != null)
			this.clickType = Integer.parseInt(sid);
	}
	public void setMoveState(String scopy) {
		if (scopy != null)
			this.movestate = Integer.parseInt(scopy);
	}
	public void setCopy(String scopy) {
		if (scopy != null)
			this.copy = Integer.parseInt(scopy);
	}
	public void setMirrorType(String typ) {
		if (typ != null)
			this.mirrorType = Integer.parseInt(typ);
	}
	public void setPathType(String typ) {
		if (typ != null)
			this.pathType = Integer.parseInt(typ);
	}
	public void setFrameType(String typ) {
		if (typ != null)
			this.frameType = Integer.parseInt(typ);
	}
	public void setActionType(String typ) {
		if (typ != null)
			this.actionType = Integer.parseInt(typ);
	}
	
	public void setRotate(String ro) {
		if (ro != null)
			this.rotate = Integer.parseInt(ro);
	}
	public void setLoop(String ro) {
		if (ro != null)
			this.loop = Integer.parseInt(ro);
	}
	
	/**
	 * The plain string setters store their argument as given, so passing null here does overwrite
	 * the field, unlike the numeric setters.
	 */
	public void setImageType(String typ) {
		this.imageType = typ;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public byte getType() {
		return this.type;
	}
	
	public void setX(String x) {
		if (x != null)
			this.x = Integer.parseInt(x);
	}

	public void setY(String y) {
		if (y != null)
			this.y = Integer.parseInt(y);
	}
	
	public void setW(String w) {
		if (w != null)
			this.w = Integer.parseInt(w);
	}
	
	public void setH(String h) {
		if (h != null)
			this.h = Integer.parseInt(h);
	}
	
	public void setVx(String vx) {
		if (vx != null)
			this.vx = Integer.parseInt(vx);
	}

	public void setVy(String vy) {
		if (vy != null)
			this.vy = Integer.parseInt(vy);
	}
	

	/**
	 * The time fields are parsed as long, so a value such as "3000000000" is accepted here but
	 * would overflow an int field.
	 */
	public void setTime(String time) {
		if (time != null)
			this.time = Long.parseLong(time);
	}
	public void setClickTime(String time) {
		if (time != null)
			this.clicktime = Long.parseLong(time);
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setNumber(String name) {
		if (name != null)
			this.number = Integer.parseInt(name);
	}
	
	public void setStrSound(String src) {
		this.strSound = src;
	}
	
	public void setTochType(String type) {
		if (type != null)
			this.tochType = Integer.parseInt(type);
	}
	/**
	 * The press image is cleared recursively before the reference is dropped, so its own lists are
	 * emptied too. Scalar fields such as x, y and type keep their values.
	 */
	public void clear(){
		sanimation.clear();
		ranimation.clear();
		panimation.clear();
		aanimation.clear();
		ianimation.clear();
		
		touchaanimation.clear();
		touchranimation.clear();
		touchpanimation.clear();
		touchsanimation.clear();
		
		releaseaanimation.clear();
		releaseranimation.clear();
		releasepanimation.clear();
		releasesanimation.clear();
		
		if(this.pressImage!=null){
			this.pressImage.clear();
			this.pressImage =null;
		}
		if(this.mask!=null){
			this.mask = null;
		}
		if(this.fontmask!=null){
			this.fontmask = null;
		}
	}
	/**
	 * The getters return the live vectors, not copies. Changes a caller makes show up in this
	 * Image, and clear() empties lists a caller still holds.
	 */
	public Vector<Animation> getAlpaAnimation() {
		return aanimation;
	}
	public Vector<Animation> getScaleAnimation() {
		return sanimation;
	}

	public Vector<Animation> getPositionAnimation() {
		return panimation;
	}
	
	public Vector<Animation> getRotationAnimation() {
		return ranimation;
	}
	
	
	public Vector<Animation> getTouchAlpaAnimation() {
		return touchaanimation;
	}
	public Vector<Animation> getTouchScaleAnimation() {
		return touchsanimation;
	}

	public Vector<Animation> getTouchPositionAnimation() {
		return touchpanimation;
	}
	public Vector<Animation> getTouchRotationAnimation() {
		return touchranimation;
	}
	
	
	public Vector<Animation> getReleaseAlpaAnimation() {
		return releaseaanimation;
	}
	public Vector<Animation> getReleaseScaleAnimation() {
		return releasesanimation;
	}

	public Vector<Animation> getReleasePositionAnimation() {
		return releasepanimation;
	}
	public Vector<Animation> getReleaseRotationAnimation() {
		return releaseranimation;
	}
	
	/**
	 * There is a single source list for all three phases, so it mixes source animations added
	 * through any of the add methods.
	 */
	public Vector<Animation> getSourcesAnimation() {
		return ianimation;
	}

	/**
	 * Dispatches on animation.type. A type matching none of the five constants is dropped without
	 * error. For example, type 4 (ANN_Soucrce) goes to ianimation, and a never-set type 0 goes to
	 * the position list.
	 */
	public void addAnimation(Animation animation) {
		if (animation.type == Animation.ANN_Rotation) {
			ranimation.add(animation);
		}else if (animation.type == Animation.ANN_Alpa) {
			aanimation.add(animation);
		}else if (animation.type == Animation.ANN_Position) {
			panimation.add(animation);	
		}else if (animation.type == Animation.ANN_Scale) {
			sanimation.add(animation);
		} else if (animation.type == Animation.ANN_Soucrce) {
			ianimation.add(animation);
		} 
	}
	/**
	 * Same dispatch as addAnimation but into the touch lists. Only the source case shares
	 * ianimation with the other phases.
	 */
	public void addTouchAnimation(Animation animation) {
		if (animation.type == Animation.ANN_Rotation) {
			touchranimation.add(animation);
		}else if (animation.type == Animation.ANN_Alpa) {
			touchaanimation.add(animation);
		}else if (animation.type == Animation.ANN_Position) {
			touchpanimation.add(animation);	
		}else if (animation.type == Animation.ANN_Scale) {
			touchsanimation.add(animation);
		} else if (animation.type == Animation.ANN_Soucrce) {
			ianimation.add(animation);
		} 
	}
	/**
	 * Same dispatch into the release lists, again sending source animations to the shared
	 * ianimation.
	 */
	public void addReleaseAnimation(Animation animation) {
		if (animation.type == Animation.ANN_Rotation) {
			releaseranimation.add(animation);
		}else if (animation.type == Animation.ANN_Alpa) {
			releaseaanimation.add(animation);
		}else if (animation.type == Animation.ANN_Position) {
			releasepanimation.add(animation);	
		}else if (animation.type == Animation.ANN_Scale) {
			releasesanimation.add(animation);
		} else if (animation.type == Animation.ANN_Soucrce) {
			ianimation.add(animation);
		} 
	}
	
	/**
	 * Base for all animation kinds. type is an int compared against the byte ANN_ constants, so
	 * setType must be called before the object is passed to an add method, or it is filed as a
	 * position animation.
	 */
	public abstract class Animation {

		public static final byte NomalState = 0;
		public static final byte PressState = 1;
		
		public static final byte ANN_Position = 0;
		public static final byte ANN_Rotation = 1;
		public static final byte ANN_Scale = 2;
		public static final byte ANN_Alpa = 3;
		public static final byte ANN_Soucrce = 4;

		public int type;
		public int state;
		/**
		 * time is a boxed Long and stays null until setTime gets a non-null string, so reading it
		 * into a long before then throws NullPointerException.
		 */
		public Long time;

		public void setType(int type) {
			this.type = type;
		}

		public void setState(int state) {
			this.state = state;
		}

		public void setTime(String time) {
			if (time != null)
				this.time = Long.parseLong(time);
		}
	}

	public class PositionAnimation extends Animation {
		public int x, y;

		public void setX(String x) {
			if (x != null)
				this.x = Integer.parseInt(x);
		}

		public void setY(String y) {
			if (y != null)
				this.y = Integer.parseInt(y);
		}

	}

	/**
	 * setX and setY here fill w and h, so scale entries are set through the same method names as
	 * position entries; setX("200") sets w to 200.
	 */
	public class ScaleAnimation extends Animation {
		public int w, h;

		public void setX(String x) {
			if (x != null)
				this.w = Integer.parseInt(x);
		}

		public void setY(String y) {
			if (y != null)
				this.h = Integer.parseInt(y);
		}

	}

	public class AlphaAnimation extends Animation {
		public int a;

		public void setA(String alpha) {
			if (alpha != null)
				this.a = Integer.parseInt(alpha);
		}

	}

	public class SourcesAnimation extends Animation {
		public String src;

		public void setSrc(String src) {
			this.src = src;
		}
	}

	public class RotationAnimation extends Animation {
		public int angle;

		public void setAngle(String angle) {
			if (angle != null)
				this.angle = Integer.parseInt(angle);
		}
	}
	
	
	/**
	 * Carries its own source and geometry. Image keeps two of these, mask and fontmask, and
	 * clear() drops both.
	 */
	public class MaskImage {
		public String src;
		public int x,y,w,h,type,movestate;

		public void setSrc(String src) {
			this.src = src;
		}
		public void setType(String type) {
			if (type != null)
				this.type = Integer.parseInt(type);
		}
		public void setX(String x) {
			if (x != null)
				this.x = Integer.parseInt(x);
		}

		public void setY(String y) {
			if (y != null)
				this.y = Integer.parseInt(y);
		}
		
		public void setW(String x) {
			if (x != null)
				this.w = Integer.parseInt(x);
		}

		public void setH(String y) {
			if (y != null)
				this.h = Integer.parseInt(y);
		}
		public void setMoveState(String scopy) {
			if (scopy != null)
				this.movestate = Integer.parseInt(scopy);
		}
	}
	
	
}
