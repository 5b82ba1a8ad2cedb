/*
 * Tests the AnimView wallpaper engine against the theme bundled in the app's assets. open() copies
 * that package to the cache folder and builds an AnimView on the copy. element() parses one XML
 * fragment into a single Image, which the tests hand to an ImageDraw, PicturesDraw or EfferDraw
 * and either paint() onto an empty bitmap or step with logic(). Screen replaces the view's surface
 * holder so frames from the render thread can be caught and checked pixel by pixel. The tests
 * cover parsing, drawn pixels, press frames, surface restart, touch mapping under scaling,
 * keyframes, masks and particles.
 */
package org.melnovio.imagemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.xml.parsers.SAXParserFactory;
import org.jalmelio.draw.EfferDraw;
import org.jalmelio.draw.ImageDraw;
import org.jalmelio.draw.PicturesDraw;
import org.jalmelio.elments.Image;
import org.jalmelio.xml.WallpaperDefaultHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The engine plays the bundled default theme (src/theme/default, shipped as assets/default.apk). */
@RunWith(RobolectricTestRunner.class)
public class AnimViewTest {

  /** Copies the asset out as ActivityMarket_main does and opens it as the theme detail screen does. */
  static AnimView open() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    File apk = new File(ctx.getCacheDir(), "default.apk");
    try (InputStream in = ctx.getAssets().open("default.apk")) {
      // REPLACE_EXISTING lets every test call open() again in the same cache folder; without it
      // the second copy throws FileAlreadyExistsException.
      Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    return new AnimView(ctx, apk.getPath());
  }

  /** The first element of a small scene, read as the engine reads a theme's wallpaper.xml. */
  static Image element(String xml) throws Exception {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    WallpaperDefaultHandler handler = new WallpaperDefaultHandler();
    // The fragment is wrapped in a wallpaperControl root so the handler sees a whole document;
    // get(0) then picks the first element written.
    factory.newSAXParser().parse(new ByteArrayInputStream(("<wallpaperControl>" + xml + "</wallpaperControl>").getBytes("UTF-8")), handler);
    return handler.getWallpaper().getImages().get(0);
  }

  /**
   * The bitmap starts fully transparent, so any pixel the Draw leaves alone reads 0, as the mask
   * test relies on.
   */
  static Bitmap paint(org.jalmelio.draw.Draw dw) {
    Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    dw.paint(new Canvas(shot));
    return shot;
  }

  /** A 480x800 surface; await() returns the first frame begun, with the theme loaded, after wanted was set. */
  static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
    final AnimView av;
    /**
     * One bitmap is reused for every frame the render thread locks, so a caught frame has to be
     * copied out of it.
     */
    final Bitmap pixels = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    /**
     * Volatile because the test thread swaps in a new latch while the render thread reads this
     * field in lockCanvas.
     */
    volatile CountDownLatch wanted = new CountDownLatch(1);
    /**
     * Only the render thread touches this, between lockCanvas and unlockCanvasAndPost of the same
     * frame.
     */
    CountDownLatch armed;
    volatile Bitmap shot;

    Screen(AnimView av) {
      this.av = av;
    }

    @Override
    public Canvas lockCanvas() {
      // The latch is taken when a frame begins. A frame begun before the theme loaded gets null. A
      // frame begun before the test swaps in a new latch keeps the old, already released one. Only
      // a frame begun afterwards can release await().
      armed = av.isLoad ? wanted : null;
      return new Canvas(pixels);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
      // getCount() > 0 means only the first qualifying frame is copied; later frames find the
      // latch at zero and leave shot as it is.
      if (armed != null && armed.getCount() > 0) {
        shot = pixels.copy(Bitmap.Config.ARGB_8888, false);
        armed.countDown();
      }
    }

    Bitmap await() throws InterruptedException {
      // Waits up to ten seconds, so a render thread that never draws fails the test instead of
      // hanging it.
      assertTrue("no frame drawn", wanted.await(10, TimeUnit.SECONDS));
      return shot;
    }
  }

  @Test
  public void sceneParsesIntoTypedElements() throws Exception {
    AnimView av = open();
    assertEquals(480, av.wallpapers.getSw());
    assertEquals(50, av.wallpapers.frameTime);
    assertEquals(0xffffffff, av.wallpapers.fontColor);
    List<Image> images = av.wallpapers.getImages();
    StringBuilder types = new StringBuilder();
    for (Image im : images) {
      types.append(im.getClass().getSimpleName()).append(im.type).append(' ');
    }
    // Each entry is the element's class name followed by its type number; images.get(5) below is
    // the second Frames element.
    assertEquals("BackGround1 Images2 Frames3 Effers4 GifImage6 Frames3 ", types.toString());
    assertEquals(200, images.get(1).x); // #screen_width/2-40
    assertEquals(3, images.get(1).getPositionAnimation().size());
    // Index 0 is the element's normal source and index 1 is its press source, as the state values
    // show.
    List<Image.Animation> sources = images.get(5).getSourcesAnimation();
    assertEquals(0, sources.get(0).state);
    assertEquals(1, sources.get(1).state); // inside <press>

    // the GIF's later frames each cover one corner; the frames before stay under them
    GifDecoder gif = new GifDecoder();
    assertEquals(GifDecoder.STATUS_OK, gif.read(Tools.getInputStream(av, "twinkle")));
    assertEquals(3, gif.getFrameCount());
    Bitmap last = gif.getFrame(2);
    assertEquals(0xffec407a, last.getPixel(30, 5));
    assertEquals(0xff1e88e5, last.getPixel(5, 5));
    assertEquals(0xff43a047, last.getPixel(30, 30));
  }

  @Test
  public void drawsSceneAndPressFrame() throws Exception {
    AnimView av = open();
    av.layout(0, 0, 480, 800);
    Screen screen = new Screen(av);
    // The holder is set before surfaceCreated so that the render thread started there draws into
    // Screen and not into Robolectric's holder.
    av.mSurfaceHolder = screen;
    av.surfaceCreated(screen);
    // Keeps the first render thread so its end can be checked after the surface goes away.
    Thread render = av.mThread;

    Bitmap frame = screen.await();
    assertEquals(0xff1e3a5f, frame.getPixel(10, 300)); // background
    assertEquals(0xfff2c14e, frame.getPixel(240, 200)); // star at x #screen_width/2-40, y 160
    assertEquals(0xff26a69a, frame.getPixel(70, 430)); // first of the frames wave1..3
    assertEquals(0xffec407a, frame.getPixel(400, 420)); // first GIF frame
    assertEquals(0xff9e9e9e, frame.getPixel(240, 650)); // button

    long t = SystemClock.uptimeMillis();
    av.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 650, 0));
    // A fresh latch set after the touch, so await() returns a frame begun once the press was
    // handled.
    screen.wanted = new CountDownLatch(1);
    assertEquals(0xffe53935, screen.await().getPixel(240, 650)); // its press frame

    av.surfaceDestroyed(screen);
    // Checked straight after surfaceDestroyed returns, so that call must already have ended the
    // render thread.
    assertFalse(render.isAlive()); // the old render thread is gone before a new surface comes
    av.surfaceCreated(screen);
    screen.wanted = new CountDownLatch(1);
    assertEquals(0xfff2c14e, screen.await().getPixel(240, 200)); // the reloaded scene plays
    render = av.mThread;
    av.surfaceDestroyed(screen);
    // The last render thread is joined so it does not keep drawing after the test ends.
    render.join(5000);
  }

  @Test
  public void touchOnAViewOfAnotherShapeHitsWhatIsDrawnThere() throws Exception {
    AnimView av = open();
    // The numbers traced: drawn width 480 × 1.25 = 600, centred at (480 − 600) / 2 = −60, so
    // design x 195 lands at 195 × 1.25 − 60 = 183.75; height 800 × 1.25 = 1000 fills the view, so
    // y 812.5 is design y 650, on the button.
    av.layout(0, 0, 480, 1000); // drawn at scale 1.25, centred: design x 195 shows at 183.75
    // The scales are statics that init() reads, so they are set before init() recomputes the
    // layout.
    AnimView.scalex = 1f;
    AnimView.scaley = 1.25f;
    av.init();
    long t = SystemClock.uptimeMillis();
    av.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 183.75f, 812.5f, 0));
    assertEquals(2, av.getDraw(6).playState); // the button (x 190..290) shows its press frame
  }

  @Test
  public void keyframesSharingATimeAndAShrinkingSizePlayThrough() throws Exception {
    AnimView av = open();
    AnimView.TIME_IN_FRAME = 50; // the theme's frameTime: the shrink takes four ticks
    ImageDraw dw = new ImageDraw(av.getContext(), av, element("<Image src=\"star\">"
        + "<Rotation time=\"0\" angle=\"0\"/><Rotation time=\"0\" angle=\"90\"/><Rotation time=\"100000\" angle=\"90\"/>"
        + "<Alpha time=\"0\" a=\"255\"/><Alpha time=\"0\" a=\"100\"/><Alpha time=\"100000\" a=\"100\"/>"
        + "<Size time=\"0\" w=\"90\" h=\"90\"/><Size time=\"0\" w=\"80\" h=\"80\"/><Size time=\"200\" w=\"40\" h=\"40\"/>"
        + "<Size time=\"100000\" w=\"40\" h=\"40\"/></Image>"));
    // Each Draw is reset before its first logic() call.
    dw.reset();
    // At 50 ms a tick, 20 ticks are 1000 ms: well past the 200 ms shrink, far short of the last
    // keyframes at 100000 ms.
    for (int i = 0; i < 20; i++) {
      dw.logic();
    }
    // 90, 100 and 80→40 show that where two keyframes share time 0, the second one is the one that
    // plays.
    assertEquals(90, dw.anim_angle);
    assertEquals(100, dw.anim_alpa);
    assertEquals(40, dw.anim_scaleW);
  }

  @Test
  public void maskedImageDrawsInPlaceScaledAndKeepsItsMaskOnReset() throws Exception {
    AnimView av = open();
    ImageDraw dw = new ImageDraw(av.getContext(), av, element("<Image src=\"star\" x=\"100\" y=\"100\">"
        + "<Mask src=\"default_lock_wallpaper\"/><Size time=\"0\" w=\"80\" h=\"80\"/><Size time=\"0\" w=\"40\" h=\"40\"/>"
        + "<Size time=\"100000\" w=\"40\" h=\"40\"/></Image>"));
    dw.reset();
    // 80x80 at 100,100 covers pixels 100 to 179, so 170,170 is inside it; after the shrink 40x40
    // covers only 100 to 139.
    assertEquals(0xfff2c14e, paint(dw).getPixel(170, 170)); // 80x80 at 100,100
    dw.logic();
    Bitmap shot = paint(dw); // now 40x40, with nothing left of the larger frame
    assertEquals(0xfff2c14e, shot.getPixel(130, 130));
    assertEquals(0, shot.getPixel(170, 170));

    ImageDraw moving = new ImageDraw(av.getContext(), av,
        element("<Image src=\"star\" x=\"200\" y=\"300\" movestate=\"3\"><Mask src=\"star\" x=\"10\" y=\"20\" movestate=\"3\"/></Image>"));
    // reset() is called twice to check that a second reset leaves the image position and the mask
    // offset at their parsed values.
    moving.reset();
    moving.reset();
    assertEquals(200f, moving.x, 0);
    assertEquals(10, moving.mx);
  }

  @Test
  public void singlePictureIsDrawnAndRisingParticlesMakeWay() throws Exception {
    AnimView av = open();
    PicturesDraw pictures = new PicturesDraw(av.getContext(), av, element("<Picture src=\"wave\" number=\"1\"/>"));
    assertEquals(0xff26a69a, paint(pictures).getPixel(30, 30)); // wave1, its only frame

    // touchCount is static and other tests' touches can change it, so it is cleared before the
    // effect is built.
    AnimView.touchCount = 0;
    EfferDraw effect = new EfferDraw(av.getContext(), av, element("<Effer src=\"snow\" number=\"0\" time=\"-1\" moveAction=\"1\"/>"));
    Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
    // Traced: from y 819 at 1.5 px a frame, reaching −20 takes (819 + 20) / 1.5 ≈ 560 frames,
    // fewer than 1000. So a first particle above −20 after the loop must be one that replaced a
    // particle that left.
    for (int i = 0; i < 1000; i++) { // rising 1.5 px a frame at the slowest, from y 819 at the lowest
      effect.paint(canvas);
      effect.logic();
    }
    // effers is read by reflection, as the test has no other access to the effect's particles.
    Object particle = ReflectionHelpers.<Vector<?>>getField(effect, "effers").get(0);
    assertTrue((float) ReflectionHelpers.getField(particle, "cury") > -20); // a new one, none far above the top
  }
}
