/*
 * Plays an animated theme, loaded from a theme package's resources, on a SurfaceView. The
 * constructors fetch the package resources and parse its XML into a Wallpaper. When the surface is
 * created, create() computes scale factors and starts two threads. A loader thread builds one Draw
 * per Image and resets animations; a render thread paints every Draw each TIME_IN_FRAME ms,
 * through an sw x sh buffer when the view size differs. Touches are mapped back to design
 * coordinates to toggle, press, sound and drag items, screen on/off broadcasts pause rendering,
 * and surfaceDestroyed stops the loop.
 */
package org.melnovio.imagemain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.jalmelio.draw.Draw;
import org.jalmelio.draw.EfferDraw;
import org.jalmelio.draw.FramesDraw;
import org.jalmelio.draw.GifDraw;
import org.jalmelio.draw.ImageDraw;
import org.jalmelio.draw.PicturesDraw;
import org.jalmelio.elments.Image;
import org.jalmelio.elments.Wallpaper;
import org.jalmelio.xml.XmlDemoTools;

public class AnimView extends SurfaceView implements SensorEventListener,SurfaceHolder.Callback,Runnable{
	
	/**
	 * Design canvas size used by theme coordinates; loadResource takes the wallpaper's size only
	 * when one of these is zero.
	 */
	public static int sw=480;
	public static int sh=800;
	/**
	 * View size over design size, set in create(); static, so every instance shares them.
	 */
	public static float scalex;
	public static float scaley;
	public Bitmap bgBitmap=null;
	/**
	 * Set by the screen-off broadcast and by clear(); while true the render loop paints nothing.
	 */
	public static boolean isPause=false;
	/**
	 * loadResource takes the wallpaper frameTime when positive, then forces 100 for anything below
	 * 15.
	 */
	public static int TIME_IN_FRAME =100;	//帧速
	/**
	 * Set to 10 on each touch down and decremented once per rendered frame, so at 100 ms per frame
	 * it reaches zero about a second later.
	 */
	public static int touchCount=0;	 //触屏次数
	public static float touchX; //触屏X坐标
	public static float touchY; //触屏Y坐标
	public static float sensorX; //加速度传感器
	public static float sensorY;
	/**
	 * Subtracted from touch x before hit tests; drawVetor's centring uses its own local of the
	 * same name.
	 */
	public static int offx=0;//屏幕偏移    
	public static int moveX=0;
	public static int moveY=0;
	
	/**
	 * Last accepted drag point in design coordinates; moveDraw measures its deltas from here.
	 */
	public int oldx;
	public int oldy;
	/**
	 * Drag bounds copied from the wallpaper; an axis whose two bounds are both zero is never
	 * dragged.
	 */
	public int pathx; //路径
	public int pathy;
	public int pathtoX;
	public int pathtoY;
	
	public boolean moveDraw; //是否点中可移动模块
	public boolean touchDraw;//是否点中触屏模块
	public boolean releaseDraw;
	/**
	 * When true, ACTION_UP leaves the current sound playing.
	 */
	public boolean isClickMusic;//正在播放声音
	
	private boolean mVisible;
	/**
	 * Written on the UI thread by create() and clear(), read by the render loop.
	 */
	volatile boolean mIsRunning;
	Thread mThread,resThread=null;
	Wallpaper wallpapers; //读取的主题
	/**
	 * False until the loader thread finishes; until then drawVetor paints only the background.
	 */
	boolean isLoad;
	
	public Resources resApk=null;
	private String filePath=null;
	private static boolean isHave=true;
	
	/**
	 * Painted from index 0 upward, so hit tests walk from the end to reach the topmost item first.
	 */
	private Vector<Draw> drawVector;
	private Draw currentDraw; //当前点中的可移动draw
	
	SensorManager sensorManager;
	SurfaceHolder mSurfaceHolder;
	Context context;
	Canvas mCanvas;
	boolean isfirst;
	/**
	 * Offscreen sw x sh target, created on the first frame that needs scaling and recycled in
	 * clearAll.
	 */
	private Bitmap mBufferBitmap=null;
	private Canvas mbCanvas=null;	
	public AnimView(Context context) {
		super(context);
		this.context = context;
		// clearAll sets this false, and surfaceCreated then reparses the theme before starting
		// again.
		isfirst=true;
		createRes();
		mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        
        setListener();
        
	}
	
	public AnimView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		isfirst=true;
		createRes();
		mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        
        setListener();
	}
	
	public AnimView(Context context,String filePath) {
		super(context);
		this.context = context;
		isfirst=true;
		createRes(filePath);
		this.filePath=filePath;
		
		mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        
        setListener();
	}
	
	//设置touch步骤触屏事件
	public void setListener()
	{
		// Consuming the long click keeps a long press from triggering anything else on this view.
		this.setOnLongClickListener(new OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
		setOnTouchListener(new OnTouchListener( ){
			
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				final float x = event.getX();
				final float y = event.getY();
				float fx=x;
				float fy=y;
				// Screen coordinates are mapped back as drawVetor draws: by the larger scale, less
				// the centring offset; with 960x1600 px and sw 480, x 300 becomes 150. A zero
				// scale before create() leaves the raw value.
				float scale=Math.max(scalex,scaley);
				if(scale!=0)
				{
					fx=(x-(getWidth()-(int)(scale*sw))/2)/scale;
					fy=y/scale;
				}
				switch (action) {
					// Click toggles run first, then elementsDraw does the hit test; both get x
					// shifted by offx.
					case MotionEvent.ACTION_DOWN:
							releaseDraw=false;
							touchX = fx;
							touchY = fy;										
							touchCount = 10;
							oldx=(int) fx;
							oldy=(int) fy;
							clickElementsDraw(touchX-offx,touchY);
							elementsDraw(touchX-offx,touchY);
							
						break;
					// releaseDraw is set before closeAnimation so items with a release animation
					// restart it.
					case MotionEvent.ACTION_UP: 
							moveDraw=false;
							touchDraw=false; 
							releaseDraw=true;
							if(!isClickMusic)
							{
								Sounds.stopMusic();
							}
							closeAnimation();
						break;
					case MotionEvent.ACTION_MOVE:
								
						moveDraw((int)fx,(int)fy);
						break;

					}				
				return false;
			}
		});
	}
	
	long lastKeyTime;
	//移动draw
	public void moveDraw(int x,int y)
	{
		if (moveDraw) {
			if(currentDraw!=null){					
				// Items whose position is already animating cannot be dragged.
				if(currentDraw.isPositionRun())
				return;
				long spendKeyTime = System.currentTimeMillis();	
				// Throttles dragging: with TIME_IN_FRAME 100, at most one step is applied every
				// 200 ms.
				if(spendKeyTime -lastKeyTime < TIME_IN_FRAME*2)
					return;
				lastKeyTime = spendKeyTime;	 
				int moveX=0,moveY=0;
				// A point outside the path bounds drops the event without updating oldx/oldy, so
				// the delta builds up until the finger returns in range.
				if(pathy!=0||pathtoY!=0)
				{
					moveY=y-oldy;
					if(y>pathtoY||y<pathy)
						return;
				}
				if(pathx!=0||pathtoX!=0)
				{
					moveX=x-oldx;
					if(x>pathtoX||x<pathx)
						return;
				}
				this.oldx=x;
				this.oldy=y;
				if(drawVector!=null&&drawVector.size()>0)
				{	
					// Every item with a movestate moves by the same delta, not just currentDraw;
					// with oldx 100 and x 130, each Move_x or Move_xy item gains 30.
					for (int i =drawVector.size()-1 ; i >=0; i--) {
						Draw dw = drawVector.elementAt(i);
						// movestate 1 moves on x only, 2 on y only, 3 on both. Mask and font-mask
						// offsets follow the same codes; rx/ry, mrx/mry and frx/fry keep each one's
						// dragged position.
						if(dw.ownImg.movestate==Image.Move_x)
							dw.x+=moveX;
						else if(dw.ownImg.movestate==Image.Move_y)
							dw.y+=moveY;
						else if(dw.ownImg.movestate==Image.Move_xy)
						{
							dw.x+=moveX;
							dw.y+=moveY;								
						}
						dw.rx=dw.x;
						dw.ry=dw.y;
						if(dw.ownImg.mask!=null)
						{
							if(dw.ownImg.mask.movestate==Image.Move_x)
								dw.mx+=moveX;
							else if(dw.ownImg.mask.movestate==Image.Move_y)
								dw.my+=moveY;
							else if(dw.ownImg.mask.movestate==Image.Move_xy)
							{
								dw.mx+=moveX;
								dw.my+=moveY;								
							}
							dw.mrx=dw.mx;
							dw.mry=dw.my;
						}
						if(dw.ownImg.fontmask!=null){
							if(dw.ownImg.fontmask.movestate==Image.Move_x)
								dw.fx+=moveX;
							else if(dw.ownImg.fontmask.movestate==Image.Move_y)
								dw.fy+=moveY;
							else if(dw.ownImg.fontmask.movestate==Image.Move_xy)
							{
								dw.fx+=moveX;
								dw.fy+=moveY;								
							}
							dw.frx=dw.fx;
							dw.fry=dw.fy;
						}
					}
					
				}
			}			
		}
	}
	//获取主题包Resources
	public Resources getApkResource() {
		// Cached after the first success; stays null when no theme path is set or the package
		// yields no resources.
		if (resApk == null) {
			String path = Tools.getThemePath(context);
			if (path != null && !path.equals("")) {
				resApk = Tools.getUninstallAPKResources(context,
						path);
			}
		}
		return resApk;
	}
	
	public void  createRes()
	{
		if (resApk == null) {
			resApk = getApkResource();
			// Records in the shared static flag that no theme package was found.
			if(resApk==null)
				isHave=false;
		}
		if (resApk != null) {
			loadXML(resApk);				
		}
	}
	public void  createRes(String pathname)
	{
		// Loads from the given path only if nothing is cached, but reparses the XML either way.
		if (resApk == null && pathname!=null && !pathname.equals("")) {
			resApk = Tools.getUninstallAPKResources(context,
					pathname);			
		}
		if (resApk != null) {
			loadXML(resApk);				
		}
	}

	//加载并初始化配置的资源 
	public void init()
	{
		// Runs on the loader thread; drawVector must exist before beginAnimation resets it.
		loadResource();	
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}
	
	public void initBg()
	{
		try {
			// Loaded once and kept until clearAll recycles it.
			if(bgBitmap==null)
				bgBitmap=Tools.getBitmap(this, "default_lock_wallpaper");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void drawBg(Canvas c)
	{
		if(bgBitmap!=null)
		{
			int width = c.getWidth();
			int height = c.getHeight();
			// Stretched over the whole canvas, ignoring the design aspect ratio.
			Tools.drawImage(c, bgBitmap, 0, 0, width, height);
		}
	}
	
	//建立资源加载线程
	public void createResThread()
	{
		// isLoad is set last, so the render thread switches from the background to the items only
		// after they are built and reset.
		resThread = new Thread(new Runnable() {
			
			public void run() {
				init();
				beginAnimation();
				isLoad=true;
			}
		});
		resThread.start();
		
	}
	
	public void run() {
		
		// The outer loop keeps the thread alive while paused; the inner loop renders frames until
		// isPause or mIsRunning changes.
		while (mIsRunning) {			
			while (!isPause) {							
				long  startTime = System.currentTimeMillis();
				// Locking on the holder keeps canvas lock and post paired as one step.
				synchronized (mSurfaceHolder) {
					mCanvas = mSurfaceHolder.lockCanvas();
					if (null != mCanvas) {
						if(touchCount>0)
							touchCount--;
						drawVetor(mCanvas);
						mSurfaceHolder.unlockCanvasAndPost(mCanvas);
					}
				}  
				long endTime = System.currentTimeMillis();
				int diffTime =(int)(endTime - startTime);  
				    
				// Pads each frame to TIME_IN_FRAME by yielding: a 30 ms frame at 100 waits 70 ms
				// more, and a frame already over time does not wait.
				while (diffTime < TIME_IN_FRAME) {  
					  diffTime = (int)(System.currentTimeMillis() - startTime);
				          Thread.yield();  
			    	}
				}
		}
		// Resources are freed on the render thread itself after clear() stops the loop, so no
		// frame draws from recycled bitmaps.
		if(!mIsRunning)
		{
			clearAll();
			mThread=null;
			resThread=null;
		}		
	}
	
	//资源释放
	public void clearAll()
	{
		System.out.println("clearAll========");	
		
		isfirst=false;
		
		if (mBufferBitmap != null) {
			mBufferBitmap.recycle();
			mBufferBitmap = null;
		}
		
		if (mbCanvas != null ) {
			mbCanvas = null;
		}
		if(bgBitmap!=null)
		{
			bgBitmap.recycle();
			bgBitmap=null;
		}
		
		if(drawVector!=null&&drawVector.size()>0)
		{
			for(int i=drawVector.size()-1;i>=0;i--)
			{
				Draw dw=drawVector.elementAt(i);
				dw.clear();
			}
			// Emptied rather than dropped; loadResource builds a fresh vector on the next start.
			drawVector.clear();
		}
		if(wallpapers!=null)
		{
			List<Image> images=wallpapers.getImages();
			if(images!=null&&images.size()>0)
			{
				for(int i=0;i<images.size();i++)
				{
					Image im=images.get(i);
					if(im!=null)
						im.clear();
				}
				images.clear();
			}
		}
		Tools.clearStore();
	}
	
	public void Draw()
	{
		
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("surfaceCreated==========");
		// Unpauses and registers the screen receiver before create(), and reloads the theme only
		// after an earlier clearAll.
		isPause=false;
		registerReceiver();  
		
		if(!isfirst)
		{
			if(filePath!=null)
				createRes(filePath);
			else
				createRes();
		}
		create();
	}

	public void create()
	{
		int width = this.getWidth();
		int height = this.getHeight();
		
		// A 720x1280 view with the 480x800 design gives scalex 1.5 and scaley 1.6.
		scalex = (float)width / (float)sw;
		scaley = (float)height / (float)sh;
		isLoad =false;
		if(resApk!=null)
		{
			initBg();
			// Threads start only with theme resources present and no loop already running; without
			// resources nothing renders.
			if (!mIsRunning) {
				createResThread();
				mIsRunning = true;
				mThread = new Thread(this);
				mThread.start();
			}
		}
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("surfaceDestroyed============");
		// The sensor is released first, then clear() stops the loop and waits for it.
		if(sensorManager!=null)
			sensorManager.unregisterListener(this);
		clear();
	}
	//停止;
	public void clear()
	{
		// Stops the loop and waits for the render thread, which runs clearAll as it exits, so a
		// new surface never starts beside it.
		if (mIsRunning) {
			isPause = true;
			mIsRunning = false;
			unRegisterReceiver();  
			
			Sounds.stopMusic();
			isClickMusic = false;
			Thread t = mThread;
			if (t != null && t != Thread.currentThread()) {
				try {
					t.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	//xml解析
	public void loadXML(Resources res)
	{
		// Any Throwable is caught and logged, leaving wallpapers as it was; a fontColor of -1
		// keeps the current colour.
		XmlDemoTools tool=new XmlDemoTools();
		try {
			wallpapers=tool.readWallpaper(context,res);	
			if(wallpapers!=null&&wallpapers.fontColor!=-1)
				this.fontColor=wallpapers.fontColor;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	private int fontColor=Color.WHITE;
	public int getFontColor()
	{
		return fontColor;
	}
	
	/**
	 * Checks that the theme path exists on storage and stores the answer in the shared static
	 * flag.
	 */
	public static boolean isHaveRes(Context mContext)
	{
		String path = Tools.getThemePath(mContext);
		if (path != null && !path.equals("")) {
			isHave=Tools.isHavePathInSdk(path);
		}
		else
			isHave=false;
		return isHave;
	}
	//取得资源的设置
	public void loadResource()
	{
		if (wallpapers != null) {
			if (sw == 0)
				sw = wallpapers.getSw();
			if (sh == 0)
				sh = wallpapers.getSh();
			if(wallpapers.fontColor!=-1)
				this.fontColor=wallpapers.fontColor;
			if(wallpapers.frameTime>0)
				TIME_IN_FRAME=wallpapers.frameTime;
			if(TIME_IN_FRAME<15)
				TIME_IN_FRAME =100;
			this.pathx=wallpapers.pathx;
			this.pathy=wallpapers.pathy;
			this.pathtoX=wallpapers.pathEndX;
			this.pathtoY=wallpapers.pathEndY;
			List<Image> images = wallpapers.getImages();
			// A press image becomes the pressDraw of its owner rather than its own entry; images
			// of an unknown type are dropped.
			if (images != null && images.size() > 0) {
				drawVector = new Vector<Draw>();
				for (int i = 0; i < images.size(); i++) {
					Image im = images.get(i);
					Draw dw=createDraw(im);
					if (dw != null) {
						if(im.pressImage!=null)
						{
							dw.pressDraw=createDraw(im.pressImage);
						}
						drawVector.add(dw);
					}
				}
			}
		}
		
	}

	/**
	 * Picks the Draw subclass by image type; background and plain images both use ImageDraw, and
	 * any other type gives null.
	 */
	private Draw createDraw(Image im) {
		Draw pdw=null;
		if (im.type == Image.Type_BackGround) 
		{
			pdw = new ImageDraw(context,this,im);	
		}
		else if(im.type==Image.Type_Frames)
		{
			pdw=new FramesDraw(context, this, im);	
		}
		else if(im.type==Image.Type_Images)
		{
			pdw=new ImageDraw(context,this,im);	
		}
		else if(im.type==Image.Type_Effer)
		{
			pdw=new EfferDraw(context,this,im);	
		}
		else if(im.type==Image.Type_Picture)
		{
			pdw=new PicturesDraw(context,this,im);	
		}
		else if (im.type == Image.Type_GIF){
			pdw = new GifDraw(context, this, im);
		}
		return pdw;
	}

	//开始绘制当前重置状态
	public void beginAnimation() {
		// Starts every non-touch item; touch items stay reset until a touch.
		if (drawVector != null && drawVector.size() > 0) {
			for (int i = drawVector.size() - 1; i >= 0; i--) {
				Draw dw = drawVector.elementAt(i);				
				if(!dw.ownImg.touch)
				{
					dw.reset();
				}
			}
		}
	}
	
	/**
	 * On release, touch items reset, and release-animated items reset then start their release
	 * animation.
	 */
	public void closeAnimation() {
		if (drawVector != null && drawVector.size() > 0) {
			for (int i = drawVector.size() - 1; i >= 0; i--) {
				Draw dw = drawVector.elementAt(i);
				if(dw.ownImg.touch||dw.ownImg.touchAinmation)
					dw.reset();
				if(releaseDraw&&dw.ownImg.releaseAinmation)
				{
					dw.reset();
					dw.beginReleasAnimation();
				}
			}
		}
	}	
	
	
	/**
	 * 点击图片显示隐藏
	 */
	public void clickElementsDraw(float x,float y)
	{
		// Items with movestate 4 jump to centre on the touch: with w 0 (read as 80) and x 200,
		// they land at 160. Click items close if already clicked with clickType 1, otherwise stop
		// any sound and reset their click.
		if(drawVector!=null&&drawVector.size()>0)
		{			
			for (int i =drawVector.size()-1 ; i >=0; i--) {
				Draw dw = drawVector.elementAt(i);
				if(dw.ownImg.movestate==4)
				{
					int orw = (dw.ownImg.w <=0) ? 80: dw.ownImg.w;
					int orh = (dw.ownImg.h <=0) ? 80: dw.ownImg.h;
					dw.x = (x-orw/2);
					dw.y = (y-orh/2);
					dw.ownImg.x=(int) dw.x;
					dw.ownImg.y=(int) dw.y;
				}
				if(dw.ownImg.click)
				{
					if(dw.click&&dw.ownImg.clickType==1)
					{
						dw.closeClick();
					}
					else 
					{
						isClickMusic = false;
						if(dw.ownImg.strSound!=null)
						{
							Sounds.stopMusic();
						}
						dw.resctClick();
					}
				}					
			}
			
		}
	}
	
	
	/**
	 主要点中图片，对图片进行处理，各种效果
	*/
	public void elementsDraw(float x,float y) {
		// Sets touchDraw so touch-only items become visible. Background items with tochType 0 only
		// play their sound and skip the hit test. Hit boxes default to 100x100. tochType 0 shows
		// the press overlay, 1 stops and switches to 2, 2 resumes playing and switches back to 1,
		// 3 starts a drag. Each break stops at the topmost hit, except tochType 0 without a press
		// overlay, which goes on to lower items.
		if (drawVector != null && drawVector.size() > 0) {
			touchDraw=true;
			for (int i =drawVector.size()-1 ; i >=0; i--) {
				Draw dw = drawVector.elementAt(i);				
				if(dw.ownImg.type==Image.Type_BackGround&&dw.ownImg.tochType==0)
				{
					if (dw.ownImg.strSound != null) {
						Sounds.playMusic(this,dw.ownImg.strSound);	
						if(dw.ownImg.click&&dw.click)//当是点击隐藏模块
						{							
							isClickMusic=true;
						}
					}
					continue;
				}
				if(dw.ownImg.touch||dw.ownImg.touchAinmation)
					dw.reset();
				currentDraw=null;
				float orx=dw.x;
				float ory=dw.y;
				int orw = (dw.ownImg.w <=0) ? 100: dw.ownImg.w;
				int orh = (dw.ownImg.h <=0) ? 100: dw.ownImg.h;
				if (x > orx && x<orw+orx && y>ory && y<orh+ory) {			
							
						if (dw.ownImg.tochType == 0)//当前touch状态
						{								
								if(dw.ownImg.click&&dw.ownImg.strSound!=null&&dw.click)//当是点击隐藏模块
								{
									isClickMusic=true;
									Sounds.playMusic(this,dw.ownImg.strSound);
								}
								
								if(dw.pressDraw!=null)
								{
									dw.playState=Draw.PlayPress;//0使用原来状态 1显示原来状态 2 显示touch状态 3显示隐藏状态
									int pressW = (dw.pressDraw.ownImg.w <=0) ? 60: dw.pressDraw.ownImg.w;
									int pressH = (dw.pressDraw.ownImg.h <=0) ? 60: dw.pressDraw.ownImg.h;
									// The press item is centred on the original: with orx 10, orw
									// 100 and pressW 60 it sits at x 30.
									dw.pressDraw.x = (orx + orw / 2-pressW/2);
									dw.pressDraw.y = (ory + orh / 2-pressH/2);
									dw.pressDraw.reset();
									break;
								}
								
						}
						else if (dw.ownImg.tochType == 1)
						{//当处于播放状态时
							
							dw.ownImg.tochType =2;
							dw.playState=Draw.Stoping;
							if(dw.pressDraw!=null)
							{
								int pressW = (dw.pressDraw.ownImg.w <=0) ? 60: dw.pressDraw.ownImg.w;
								int pressH = (dw.pressDraw.ownImg.h <=0) ? 60: dw.pressDraw.ownImg.h;
								dw.playState=Draw.PlayPress;
								dw.pressDraw.x = (orx + orw / 2-pressW/2);
								dw.pressDraw.y =(ory + orh / 2-pressH/2);
								dw.pressDraw.reset();
							}
							if(dw.ownImg.strSound!=null)
							{
								Sounds.playMusic(this,dw.ownImg.strSound);
								if(dw.ownImg.click&&dw.click)//当是点击隐藏模块
								{
									isClickMusic=true;
								}
							}
								
							break;
						}
						
						else if (dw.ownImg.tochType == 2) //当处隐藏
						{													
							dw.ownImg.tochType = 1;
							dw.playState=Draw.Playing;
							dw.reset();
							if(dw.ownImg.strSound!=null)
								Sounds.stopMusic();
							break;
						}
						else if (dw.ownImg.tochType == 3) {//可移动状态														
							if(!dw.isPositionRun())
							{
								currentDraw=dw;
								moveDraw=true;
							}
							break;
						}															
				}
			}	
		}
	}
	
	
	//画Vetor里面的图片
	private void drawVetor(Canvas c) {
		
		// Only the background is drawn until the loader thread has finished.
		if(!isLoad)
			drawBg(c);
		else if (drawVector != null && drawVector.size() > 0) {
					
				int width = c.getWidth();
				int height = c.getHeight();
				boolean isScale=true;
				// Items paint directly only when the canvas matches the design size exactly.
				if (width == sw && height == sh)
					isScale=false;
				if(isScale)
				{
					if (mBufferBitmap == null) {
						
						mBufferBitmap =  Bitmap.createBitmap(sw, sh,
								Bitmap.Config.ARGB_8888);
					}
					if (mbCanvas == null) {
						mbCanvas = new Canvas();
						mbCanvas.setBitmap(mBufferBitmap);
					}
				}
				
				// Each item records its previous position before this frame's logic moves it.
				savePoint();
				for (int i = 0; i < drawVector.size(); i++) {
					Draw dw = drawVector.elementAt(i);
					// Touch-only items show only while touchDraw is set, and click items only
					// while their click flag is set.
					if (dw != null&&(!dw.ownImg.touch||touchDraw)&&(!dw.ownImg.click||dw.click))
					{
						if(isScale)
							drawDraw(mbCanvas,dw);
						
						else	
							drawDraw(c,dw);
					}
				}
				
				
				// Uses the larger scale: at 720x1280, scale 1.6 gives w 768 and offx -24, cropping
				// 24 px from each side. When scalex is larger, h exceeds the view and the bottom
				// is cut off. The touch mapping inverts the same transform.
				if (isScale&&mBufferBitmap!=null) {
					float scale=scalex;
					int w=width;
					int h=height;
					int offx=0;
					if(scalex<scaley)
					{
						scale=scaley;						
						w=(int) (scale*sw);
						offx=(width-w)/2;
						
					}
					else if(scalex>scaley)
					{
						h=(int) (scale*sh);	
					}	
					
					Tools.drawImage(c,mBufferBitmap,offx,0,w,h);
					
				}	
			
		}
	}   
	
	//赋上一次位置信息
	public void savePoint()
	{
		for (int i = 0; i < drawVector.size(); i++) {
			Draw dw = drawVector.elementAt(i);
			dw.savePoint();
		}
	}

	//画draw
	public void drawDraw(Canvas c,Draw dw) {

		
		// While pressed, the overlay animates and the owner is kept centred on it; once the
		// overlay reports Stoping, both return to Playing.
		if(dw.pressDraw!=null&&dw.playState==Draw.PlayPress)
		{
			dw.pressDraw.logic();
			dw.pressDraw.paint(c);
			int pressW = (dw.pressDraw.ownImg.w <=0) ? 80: dw.pressDraw.ownImg.w;
			int pressH = (dw.pressDraw.ownImg.h <=0) ? 80: dw.pressDraw.ownImg.h;
			int orw = (dw.ownImg.w <=0) ? 80: dw.ownImg.w;
			int orh = (dw.ownImg.h <=0) ? 80: dw.ownImg.h;
			dw.x = (dw.pressDraw.x + pressW / 2-orw/2);
			dw.y = (dw.pressDraw.y + pressH / 2-orh/2);
			if(dw.pressDraw.playState==Draw.Stoping)//显示原始状态
			{
				dw.playState=Draw.Playing;
				dw.pressDraw.playState=Draw.Playing;
			}
		}
		else
		{
			dw.logic();
			dw.paint(c);
		}
		
	}
	//取得对应id的draw 
	public Draw getDraw(int id)
	{
		// Returns the first item with a matching id, or null.
		Draw result = null;
		if (drawVector != null && drawVector.size() > 0) {
			for (int i = 0; i < drawVector.size(); i++) {
				Draw dw = drawVector.elementAt(i);
				if(id==dw.getId())
				{
					result = dw;
					break;
				}
			}
			
		}
		return result;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * Stores the accelerometer x and y in shared statics.
	 */
	public void onSensorChanged(SensorEvent event) {
        final float[] values = event.values;
        sensorX = values[0];
        sensorY = values[1];
    }
	
	/**
	 * Registered on every surfaceCreated; clear() unregisters it only while the loop is running.
	 */
	public void registerReceiver() {
        IntentFilter mIntentFilter = new IntentFilter(); 
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // mScreenReceiver is final and set at construction, so only context is checked here.
        if(null!=context && null!=mScreenReceiver )
        	context.registerReceiver(mScreenReceiver, mIntentFilter);
    }

    public void unRegisterReceiver() {
    	if(null!=context && null!=mScreenReceiver )
    		context.unregisterReceiver(mScreenReceiver);
    }
    
    /**
     * Screen off pauses rendering and stops sound; screen on resumes the existing render loop.
     */
    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
    	
        @Override
        public void onReceive(Context context, Intent intent) {
        	
            String action = intent.getAction(); 
            if(Intent.ACTION_SCREEN_ON.equals(action))
            {
                isPause=false;
            }
            else if(Intent.ACTION_SCREEN_OFF.equals(action))
            {
                isPause=true;
                Sounds.stopMusic();
            }
            
        }
    };
    
}
