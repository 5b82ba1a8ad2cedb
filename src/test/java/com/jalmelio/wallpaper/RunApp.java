package com.jalmelio.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import com.jalmelio.application.standard.Static.JalmelioParam;
import java.io.File;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import server.Server;

/**
 * Starts the program: the stand-in server on a free loopback port, the app pointed at it, then
 * ActivityMarket_main as the launcher starts it on a device where the app has run before (or the
 * activity named on the command line), idling the main looper while the app loads, and a
 * screenshot of the screen.
 *
 * <pre>mvn -q test-compile exec:java [-Dexec.args=Wallpaper_Cate_Home_Activity]   # -> target/screenshots/app.png</pre>
 */
public final class RunApp {
  private RunApp() {}

  public static void main(String[] args) {
    if (args.length > 0) {
      // Passed through a system property because JUnit creates Launch itself and gives it no
      // arguments.
      System.setProperty("runapp.activity", args[0]);
    }
    // Running Launch under JUnit lets the Robolectric runner build the Android sandbox; main
    // itself runs outside it.
    Result result = new JUnitCore().run(Launch.class);
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    System.out.println(result.wasSuccessful() ? "RunApp: OK" : "RunApp: FAILED");
    // The exit code, 0 on success and 1 on failure, lets scripts check the run.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  /** The Robolectric session: runs in the sandbox like a test. */
  @RunWith(RobolectricTestRunner.class)
  public static class Launch {
    @Test
    public void launch() throws Exception {
      Server server = Server.start(0);
      try {
        JalmelioParam.setServerUrl(server.url);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // SD card in
        // Prefs as after an earlier start, so neither the guide nor the first-start shortcut
        // appears.
        AppTest.startedBefore(RuntimeEnvironment.getApplication());
        String name = System.getProperty("runapp.activity", "ActivityMarket_main");
        Class<?> type = Class.forName(
            name.contains(".") ? name : "com.jalmelio.wallpaper.activity." + name);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), type.getName());
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        // A fixed 40 rounds of 100 ms, about 4 seconds, with no completion check. Answers arriving
        // later miss the screenshot.
        for (int i = 0; i < 40; i++) { // let the network threads answer and the UI take their results
          Thread.sleep(100);
          shadowOf(Looper.getMainLooper()).idle();
        }
        // render throws if the decor view was never laid out.
        File png = Screenshots.savePng(
            Screenshots.render(activity.getWindow().getDecorView()), "app.png");
        System.out.println("RunApp: " + activity.getClass().getSimpleName() + " on " + server.url
            + ", screenshot " + png.getAbsolutePath());
      } finally {
        // Stopped even when the launch or screenshot fails, so the port is released.
        server.stop();
      }
    }
  }
}
