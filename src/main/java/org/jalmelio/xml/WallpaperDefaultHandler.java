/*
 * Builds a Wallpaper object tree from a SAX parse of a wallpaper XML document. startElement
 * creates the wallpaper on the root element, then creates one image object per image-like element,
 * attaching animation and mask objects to the currently open image. endElement hands each finished
 * animation or mask to its image and adds finished images to the wallpaper. The two callbacks
 * share the in-progress objects and the mode flags for press, touch, click, TouchAnimation and
 * ReleaseAnimation, so an image element must be open before its animation or mask children.
 * parseInt turns coordinate attributes, including screen-size expressions, into integers.
 */
package org.jalmelio.xml;

import org.melnovio.imagemain.AnimView;
import org.jalmelio.elments.BackGround;
import org.jalmelio.elments.Effers;
import org.jalmelio.elments.Frames;
import org.jalmelio.elments.GifImage;
import org.jalmelio.elments.Image;
import org.jalmelio.elments.Images;
import org.jalmelio.elments.Pictures;
import org.jalmelio.elments.Wallpaper;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>
 * Description: 全景动态壁纸xml解析器
 * </p>
 */
public class WallpaperDefaultHandler extends DefaultHandler {
	private String tagName = null;
	private Wallpaper currentWallpaper; // 当前动态壁纸对象
	private Image curentImage; // 当前图形
	private Image pressImage; // 按下时的效果
	private Image.Animation curentAnimation;// 动画效果
	/**
	 * Set between the start and end of a press element; while set, the first image-like element
	 * becomes curentImage and a second one opened inside it becomes pressImage.
	 */
	private boolean beginPress; // 按下效果
	private boolean touchAnimation; // 一直触摸时的动画效果
	private boolean releaseAnimation; // 释放时的动画效果;
	private boolean touch; // 是否触摸事件
	private boolean click;// 是否点击事件
	/**
	 * Filled from the click element's clickType attribute, copied into each image closed inside
	 * it, and reset to 0 when the click element ends.
	 */
	private int typeClick; // 触发动作
	/**
	 * Built when a Mask element starts and handed to curentImage when it ends.
	 */
	private Image.MaskImage curMask;

	/**
	 * 核心接口，用于获取解析的结果
	 * 
	 * @return Wallpaper
	 */
	public Wallpaper getWallpaper() {
		return currentWallpaper;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The root element's end needs no attaching, so only tagName is cleared for it.
		if (!"wallpaperControl".equals(localName)) {
			if ("Image".equals(localName)||"Frames".equals(localName)||"bgResource".equals(localName)||"Effer".equals(localName)||"Picture".equals(localName)||"MainGif".equals(localName)) {
				// Touch is checked first, so an image closed while both flags are set is marked as
				// touch only and its click type is not recorded.
				if(touch){
					curentImage.touch = true;
				}else if(click){
					curentImage.click = true;
					curentImage.clickType=typeClick;
				}
				// Example: press > Image a > Image b. When b ends, pressImage is b, so b gets
				// PressState and becomes a.pressImage while a stays open. When a ends, pressImage
				// is null, so a gets PressState and is added to the wallpaper.
				if (beginPress) {
					if (pressImage == null) {
						curentImage.state = Image.PressState;
						currentWallpaper.addImage(curentImage);
						curentImage = null;
					} else {
						pressImage.state = Image.PressState;
						curentImage.pressImage = pressImage;
						pressImage = null;
					}
				} else {
					currentWallpaper.addImage(curentImage);
					curentImage = null;
				}
			} else if ("Position".equals(localName)
					||"Alpha".equals(localName)
					||"Size".equals(localName)
					||"Scale".equals(localName)
					||"Rotation".equals(localName)
					||"Source".equals(localName)) {
				// In press mode the animation goes to the open press image if there is one,
				// otherwise to the main image. Under TouchAnimation or ReleaseAnimation, a Source
				// animation still goes to the regular list, while the others go to the touch or
				// release list and set the matching flag.
				if (beginPress) {
					curentAnimation.setState(Image.Animation.PressState);

					if (pressImage == null) {
						curentImage.addAnimation(curentAnimation);
					} else {
						pressImage.addAnimation(curentAnimation);
					}
				} else if (touchAnimation) {

					if ("Source".equals(localName)) {
						curentImage.addAnimation(curentAnimation);
					} else {
						curentImage.addTouchAnimation(curentAnimation);
						curentImage.touchAinmation = true;
					}

				} else if (releaseAnimation) {
					if ("Source".equals(localName)) {
						curentImage.addAnimation(curentAnimation);
					} else {
						curentImage.addReleaseAnimation(curentAnimation);
						curentImage.releaseAinmation = true;
					}
				} else {
					curentImage.addAnimation(curentAnimation);
				}

				// Cleared so that the next animation element starts a new object rather than
				// adding this one again.
				curentAnimation = null;// 释放

			} else if ("press".equals(localName)) {
				beginPress = false;
			} else if ("touch".equals(localName)) {
				touch = false;
			} else if ("click".equals(localName)) {
				click = false;
				typeClick = 0;
			} else if ("Mask".equals(localName)) {
					// A type of 1 makes this the image's fontmask; any other type makes it the
					// regular mask.
					if(curMask.type==1){
						curentImage.fontmask = curMask;
					}else{
						curentImage.mask = curMask;
					}
					curMask = null;
			} else if ("TouchAnimation".equals(localName)) {
				touchAnimation = false;
			} else if ("ReleaseAnimation".equals(localName)) {
				releaseAnimation = false;
			}

		}
		tagName = null;
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		// A root element replaces any earlier wallpaper. Its attributes are stored as raw strings,
		// and Attributes.getValue yields null for any that are absent.
		if ("wallpaperControl".equals(localName)) {
			currentWallpaper = new Wallpaper();
			currentWallpaper.setName(attr.getValue("name"));
			currentWallpaper.setVerson(attr.getValue("version"));
			currentWallpaper.setScreenWidth(attr.getValue("width"));
			currentWallpaper.setScreenHeight(attr.getValue("height"));
			currentWallpaper.setFrameTime(attr.getValue("frameTime"));
			currentWallpaper.setFontColor(attr.getValue("fontColor"));
		} else if ("bgResource".equals(localName)) {
			setBgResurce(attr);
		}else if ("Frames".equals(localName)) {
			setFrames(attr);
		}  else if ("Image".equals(localName)) {
			setImages(attr);
		} else if ("Effer".equals(localName)) {
			setEffers(attr);
		} else if ("Picture".equals(localName)) {
			setPictures(attr);
		} else if ("MainGif".equals(localName)) {
			setGif(attr);
		} else if ("press".equals(localName)) {
			beginPress = true;
		}else if ("touch".equals(localName)) {
			touch = true;
		}else if ("click".equals(localName)) {
			click = true;
			String sid = attr.getValue("clickType");
			if (sid!= null){
				// A non-numeric clickType throws NumberFormatException and stops the parse. An
				// absent one leaves typeClick at its current value.
				typeClick = Integer.parseInt(sid);
			}
		} else if ("TouchAnimation".equals(localName)) {
			touchAnimation = true;
		} else if ("ReleaseAnimation".equals(localName)) {
			releaseAnimation = true;
		} else if ("Position".equals(localName)) {
			// 动画效果
			curentAnimation = curentImage.new PositionAnimation();
			// The animation is an inner-class instance of curentImage, so an animation element
			// with no open image throws NullPointerException. In press mode it is created from the
			// main image even when it is later added to pressImage.
			curentAnimation.setType(Image.Animation.ANN_Position);
			curentAnimation.setTime(attr
					.getValue("time"));

			((Image.PositionAnimation) curentAnimation)
					.setX(attr.getValue("x"));
			((Image.PositionAnimation) curentAnimation).setY(attr
					.getValue("y"));

		} else if ("Alpha".equals(localName)) {
			// 渐变
			curentAnimation = curentImage.new AlphaAnimation();
			curentAnimation.setType(Image.Animation.ANN_Alpa);
			curentAnimation.setTime(attr.getValue("time"));
			((Image.AlphaAnimation) curentAnimation).setA(attr.getValue("a"));

		} else if ("Rotation".equals(localName)) {
			curentAnimation = curentImage.new RotationAnimation();
			curentAnimation.setType(Image.Animation.ANN_Rotation);
			curentAnimation
					.setTime(attr.getValue("time"));
			((Image.RotationAnimation) curentAnimation)
					.setAngle(attr.getValue("angle"));

		} else if ("Scale".equals(localName)||"Size".equals(localName)) {
			// Scale and Size share one animation kind, with the w attribute stored as X and h as
			// Y.
			curentAnimation = curentImage.new ScaleAnimation();
			curentAnimation.setType(Image.Animation.ANN_Scale);
			curentAnimation.setTime(attr.getValue("time"));
			((Image.ScaleAnimation) curentAnimation).setX(attr.getValue("w"));
			((Image.ScaleAnimation) curentAnimation).setY(attr.getValue("h"));

		} else if ("Source".equals(localName)) {

			// A Source animation carries a src attribute; endElement routes it to the regular
			// animation list even inside touch or release blocks.
			curentAnimation = curentImage.new SourcesAnimation();
			curentAnimation.setType(Image.Animation.ANN_Soucrce);
			curentAnimation.setTime(attr.getValue("time"));
			((Image.SourcesAnimation) curentAnimation).setSrc(attr.getValue("src"));
		}else if ("Mask".equals(localName)) {
			// x and y go through parseInt so that screen-size expressions resolve to numbers,
			// which are then stored back as strings; w and h are stored raw.
			curMask = curentImage.new MaskImage();
			curMask.setSrc(attr.getValue("src"));
			curMask.setX(parseInt(attr.getValue("x"))+"");
			curMask.setY(parseInt(attr.getValue("y"))+"");
			curMask.setW(attr.getValue("w"));
			curMask.setH(attr.getValue("h"));
			curMask.setType(attr.getValue("type"));
			curMask.setMoveState(attr.getValue("movestate"));
		} else if ("Path".equals(localName)) {
			// Path sets the wallpaper's start and end points, so it needs wallpaperControl opened
			// first; an absent coordinate is stored as "0".
			currentWallpaper.setPathX(parseInt(attr.getValue("x"))+"");
			currentWallpaper.setPathY(parseInt(attr.getValue("y"))+"");
			currentWallpaper.setPathEndX(parseInt(attr.getValue("toX"))+"");
			currentWallpaper.setPathEndY(parseInt(attr.getValue("toY"))+"");
		}
		tagName = localName;
	}
	/**
	 * Copies the shared image attributes onto the given target. Only x and y are resolved through
	 * parseInt, so an absent one becomes "0"; every other attribute is passed on as a raw string
	 * or null.
	 */
	public void setTing(Attributes attr,Image curentImage){
		curentImage.setId(attr.getValue("id"));//图片的ID
		curentImage.setH(attr.getValue("h"));//图片的高
		curentImage.setW(attr.getValue("w"));//图片的宽
		curentImage.setSrc(attr.getValue("src"));//图片url
		curentImage.setX(parseInt(attr.getValue("x"))+"");//图片X坐标（对象左上角）
		curentImage.setY(parseInt(attr.getValue("y"))+"");//图片Y坐标（对象左上角）
		curentImage.setVx(attr.getValue("vx"));// 矢量速度X
		curentImage.setVy(attr.getValue("vy"));// 矢量速度Y
		curentImage.setActionType(attr.getValue("actionType"));
		curentImage.setCopy(attr.getValue("copy"));
		curentImage.setFrameType(attr.getValue("frameType"));
		curentImage.setPathType(attr.getValue("pathType"));
		
		curentImage.setNumber(
				attr.getValue("number"));
		curentImage.setImageType(attr.getValue("imageType"));// 图片的缩放
		curentImage.setTime(attr.getValue("time"));
		curentImage.setMirrorType(attr.getValue("mirrorType"));// 图片反转
		curentImage.setRotate(
				attr.getValue("rotate"));	
		curentImage.setTochType(attr.getValue("tochType"));// 触摸类型
		curentImage.setStrSound(attr.getValue("strSound"));// mp3或wav音效文件
		
		curentImage.setLoop(
				attr.getValue("loop"));
		curentImage.setMoveState(attr.getValue("movestate"));
		curentImage.setClickTime(			attr.getValue("clickTime"));
	}
	/**
	 * Outside press mode the new element simply replaces curentImage. Inside press mode it becomes
	 * curentImage if none is open, otherwise pressImage.
	 */
	private void setFrames(Attributes attr) {
		if(beginPress){
			if(curentImage==null){
				curentImage = new Frames();
				setTing(attr,curentImage);
			}else{
				pressImage= new Frames();
				setTing(attr,pressImage);
			}
		}else{
			curentImage = new Frames();
			setTing(attr,curentImage);
		}
	}
	/**
	 * Follows the same placement rule as setFrames, building an Images object.
	 */
	private void setImages(Attributes attr) {
		if(beginPress){
			if(curentImage==null){
				curentImage = new Images();
				setTing(attr,curentImage);
			}else{
				pressImage= new Images();
				setTing(attr,pressImage);
			}
		}else{
			curentImage = new Images();
			setTing(attr,curentImage);
		}
	}
	private void setEffers(Attributes attr) {
		if(beginPress){
			if(curentImage==null){
				// moveAction is set before the shared attributes are copied; placement follows the
				// same rule as setFrames.
				curentImage = new Effers();
				((Effers)curentImage).setMoveAction(attr.getValue("moveAction"));
				setTing(attr,curentImage);
			}else{
				pressImage= new Effers();
				((Effers)pressImage).setMoveAction(attr.getValue("moveAction"));
				setTing(attr,pressImage);
			}
		}else{
			curentImage = new Effers();
			((Effers)curentImage).setMoveAction(attr.getValue("moveAction"));
			setTing(attr,curentImage);
		}
	}

	/**
	 * Follows the same placement rule as setFrames, building a Pictures object.
	 */
	private void setPictures(Attributes attr) {
		
		if(beginPress){
			if(curentImage==null){
				curentImage = new Pictures();
				setTing(attr,curentImage);
			}else{
				pressImage= new Pictures();
				setTing(attr,pressImage);
			}
		}else{
			curentImage = new Pictures();
			setTing(attr,curentImage);
		}
		
	}

	/**
	 * Follows the same placement rule as setFrames, building a GifImage object.
	 */
	private void setGif(Attributes attr) {
		if(beginPress){
			if(curentImage==null){
				curentImage = new GifImage();
				setTing(attr,curentImage);
			}else{
				pressImage= new GifImage();
				setTing(attr,pressImage);
			}
		}else{
			curentImage = new GifImage();
			setTing(attr,curentImage);
		}
	}

	private void setBgResurce(Attributes attr) {
		if(beginPress){
			if(curentImage==null){
				// A background also takes a color attribute; placement follows the same rule as
				// setFrames.
				curentImage = new BackGround();
				((BackGround)curentImage).setColor(attr.getValue("color"));
				setTing(attr,curentImage);
			}else{
				pressImage= new BackGround();
				((BackGround)pressImage).setColor(attr.getValue("color"));
				setTing(attr,pressImage);
			}
		}else{
			curentImage = new BackGround();
			((BackGround)curentImage).setColor(attr.getValue("color"));
			setTing(attr,curentImage);
		}
	}

	/**
	 * Null gives 0. A string that is exactly "#screen_width" or "#screen_height" returns that
	 * dimension, taken from the wallpaper or from AnimView when the wallpaper's value is 0.
	 * Otherwise both tokens are replaced, and the expression is handed to CalStr, with its result
	 * cast to int. Example: width 720 and "#screen_width/2" become "720/2". Any other string goes
	 * to Integer.parseInt, which throws on "1.5".
	 */
	public int parseInt(String str) {
		int data = 0;
		if (str != null) {
			if (str.contains("#screen_width")||str.contains("#screen_height")) {
				data = currentWallpaper.getSw();
				if(data == 0)
					data = AnimView.sw;
				int h = currentWallpaper.getSh();
				if(h == 0)
					h = AnimView.sh;
				if(str.equals("#screen_width"))
					return data;
				if(str.equals("#screen_height"))
					return h;
				str = str.replaceAll("#screen_width", data+"");
				str = str.replaceAll("#screen_height", h+"");
				data = (int) new CalStr(str).getResult();
			} else {
				data = Integer.parseInt(str);
			}
		} else
			data = 0;
		return data;
	}

}
