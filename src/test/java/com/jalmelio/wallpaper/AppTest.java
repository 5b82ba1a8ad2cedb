package com.jalmelio.wallpaper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.jalmelio.application.standard.Static.JalmelioParam;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import server.Server;

/** Test support: the stand-in server for a test, and waiting while the app's threads answer. */
public final class AppTest {
  private AppTest() {}

  /** Starts the stand-in server on a free loopback port and points the app at it. */
  public static Server startServer() throws IOException {
    // Port 0 lets the system pick a free port, so runs don't clash. server.url carries the chosen
    // port.
    Server server = Server.start(0);
    JalmelioParam.setServerUrl(server.url);
    return server;
  }

  /**
   * The app's prefs as its first start leaves them (channel stored, guide seen, shortcut sent):
   * a first start on the chlId channel opens the lock-screen tab (isFirstKey), later ones the
   * album tab when online.
   */
  public static void startedBefore(Context context) {
    // commit writes synchronously, so the values are stored before the activity under test reads
    // them.
    context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE).edit()
        .putString("UMENG_CHANNEL", context.getString(R.string.chlId)).putBoolean("guide", false)
        .putBoolean("createJalmelioShortcut", true).commit();
  }

  /** Idles the main looper until done holds (background threads post their results to it). */
  public static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
    // A 10-second wall-clock deadline. Each round runs the queued main-looper tasks, checks, then
    // sleeps 20 ms to let background threads progress.
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      // Checked after idling, so results the threads posted to the main looper already count.
      if (done.getAsBoolean()) {
        return;
      }
      Thread.sleep(20);
    }
    fail("timed out waiting for " + what);
  }
}
