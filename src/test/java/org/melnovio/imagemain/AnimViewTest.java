package org.melnovio.imagemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.jalmelio.elments.Image;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** J30: the engine plays the bundled default theme (src/theme/default, shipped as assets/default.apk). */
@RunWith(RobolectricTestRunner.class)
public class AnimViewTest {

  /** Copies the asset out as ActivityMarket_main does and opens it as the theme detail screen does. */
  static AnimView open() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    File apk = new File(ctx.getCacheDir(), "default.apk");
    try (InputStream in = ctx.getAssets().open("default.apk")) {
      Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    return new AnimView(ctx, apk.getPath());
  }

  /** A 480x800 surface; await() returns the first frame begun, with the theme loaded, after wanted was set. */
  static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
    final AnimView av;
    final Bitmap pixels = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    volatile CountDownLatch wanted = new CountDownLatch(1);
    CountDownLatch armed;
    volatile Bitmap shot;

    Screen(AnimView av) {
      this.av = av;
    }

    @Override
    public Canvas lockCanvas() {
      armed = av.isLoad ? wanted : null;
      return new Canvas(pixels);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
      if (armed != null && armed.getCount() > 0) {
        shot = pixels.copy(Bitmap.Config.ARGB_8888, false);
        armed.countDown();
      }
    }

    Bitmap await() throws InterruptedException {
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
    assertEquals("BackGround1 Images2 Frames3 Effers4 GifImage6 Frames3 ", types.toString());
    assertEquals(200, images.get(1).x); // #screen_width/2-40
    assertEquals(3, images.get(1).getPositionAnimation().size());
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
    av.mSurfaceHolder = screen;
    av.surfaceCreated(screen);
    Thread render = av.mThread;

    Bitmap frame = screen.await();
    assertEquals(0xff1e3a5f, frame.getPixel(10, 300)); // background
    assertEquals(0xfff2c14e, frame.getPixel(240, 200)); // star at x #screen_width/2-40, y 160
    assertEquals(0xff26a69a, frame.getPixel(70, 430)); // first of the frames wave1..3
    assertEquals(0xffec407a, frame.getPixel(400, 420)); // first GIF frame
    assertEquals(0xff9e9e9e, frame.getPixel(240, 650)); // button

    long t = SystemClock.uptimeMillis();
    av.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 650, 0));
    screen.wanted = new CountDownLatch(1);
    assertEquals(0xffe53935, screen.await().getPixel(240, 650)); // its press frame

    av.surfaceDestroyed(screen);
    render.join(5000);
  }
}
