/*
 * Robolectric tests of the timed wallpaper change, the notification alarm and WapaperService, all
 * driven by broadcasts under a controlled clock. Helpers write small single-colour images to the
 * wallpaper folder and read back the colour of the system wallpaper, so a change can be matched to
 * a file. Another helper lists the armed alarms. Preferences in jalmelio_wallpaper carry state
 * between steps, such as the rotation index serviceChangeNum and the notification baseline, so
 * each test sets the keys it relies on before broadcasting.
 */
package com.jalmelio.application.standard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.wallpaper.AppTest;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.ActivityMarket_One_Change_Wallpaper;
import com.jalmelio.wallpaper.activity.Wallpaper_Album_Detail_Activity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWallpaperManager;
import server.Server;

/**
 * The alarm broadcasts, the boot receiver and the random-wallpaper service. The receiver reads
 * the hour from System.currentTimeMillis, so its package is instrumented to read Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalmelio.application.standard.service")
public class TimedChangeTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final SharedPreferences prefs = app.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
  private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
  private Server server;

  /** Clears the wallpaper folder and writes n small images of distinct colours; returns them in rotation order. */
  public static ArrayList<String> wallpapers(int n) throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    File dir = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC);
    dir.mkdirs();
    // Old files are deleted so each test sees exactly n wallpapers.
    for (File f : dir.listFiles()) {
      f.delete();
    }
    for (int i = 0; i < n; i++) {
      Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
      // The colours are 0xff402010, 0xff804020 and 0xffc06030 for i = 0, 1, 2. PNG is lossless, so
      // each pixel reads back unchanged.
      b.eraseColor(0xff000000 | (i + 1) * 0x402010);
      try (FileOutputStream out = new FileOutputStream(new File(dir, i + "@w.png"))) {
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
    }
    return JalmelioParam.getSortFilterJalmelioWallper();
  }

  /** The colour of the system wallpaper, to compare with a file's colour; 0 when none is set. */
  public static int wallpaper() {
    Bitmap b = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
    // A result of 0 can never equal a file colour, since every file colour is opaque.
    return b == null ? 0 : b.getPixel(0, 0);
  }

  public static int color(String path) {
    return BitmapFactory.decodeFile(path).getPixel(0, 0);
  }

  /** Sets Robolectric's clock to that local hour of a January day (it only moves forward). */
  static long clock(int day, int hour) {
    Calendar c = Calendar.getInstance();
    // clear zeroes every field, so seconds and milliseconds are 0 and only the fields set below
    // count.
    c.clear();
    c.set(2024, Calendar.JANUARY, day, hour, 0);
    SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
    return c.getTimeInMillis();
  }

  private void broadcast(String action) throws InterruptedException {
    app.sendBroadcast(new Intent(action));
    // Idling the main looper runs the receivers. Any TimerReceiver.MessageThread is then joined
    // for up to 10 s each, so the work it started is done before the asserts.
    shadowOf(Looper.getMainLooper()).idle();
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      if (t instanceof TimerReceiver.MessageThread) {
        t.join(10000);
      }
    }
  }

  /** The timed-change and notification alarms armed: action and interval, sorted. */
  public static String alarms() {
    ArrayList<String> armed = new ArrayList<>();
    for (ShadowAlarmManager.ScheduledAlarm a :
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
      armed.add(shadowOf(a.operation).getSavedIntent().getAction() + " " + a.interval);
    }
    // Sorting keeps the string independent of the order in which the alarms were armed.
    armed.sort(null);
    return armed.toString();
  }

  /** The one notification shown, or null. */
  private Notification posted() {
    // The check fails on more than one notification, so each call sees only the newest.
    assertTrue(shadowOf(notifications).size() < 2);
    return shadowOf(notifications).size() == 0 ? null : shadowOf(notifications).getAllNotifications().get(0);
  }

  @After
  public void stop() {
    // Only tests that started the server have one to stop.
    if (server != null) {
      server.stop();
      JalmelioParam.setServerUrl(Settings.httpUrl);
    }
  }

  @Test
  public void clockBroadcastSetsTheNextWallpaper() throws Exception {
    ArrayList<String> files = wallpapers(3);
    clock(1, 10);
    // 3 of scale 20 is 15 %, low enough that the clock broadcast changes nothing.
    app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 3).putExtra("scale", 20)); // 15 %
    broadcast("ELITOR_CLOCK");
    assertEquals(0, wallpaper());
    app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
    broadcast("ELITOR_CLOCK");
    // At 80 % the change goes ahead to the file at index 1, and that index is saved as
    // serviceChangeNum.
    assertEquals(color(files.get(1)), wallpaper());
    assertEquals(1, prefs.getInt("serviceChangeNum", -1));
  }

  @Test
  public void rotationKeepsQuietHoursAndWrapsAround() throws Exception {
    ArrayList<String> files = wallpapers(3);
    // 2 marks the last of the three files as the current one.
    prefs.edit().putInt("serviceChangeNum", 2).commit();
    clock(1, 3); // quiet hours (autoTimeOff is on by default): no change
    broadcast("ELITOR_CLOCK");
    assertEquals(0, wallpaper());
    clock(1, 7); // after the last file comes the first
    broadcast("ELITOR_CLOCK");
    assertEquals(color(files.get(0)), wallpaper());
    prefs.edit().putBoolean("autoTimeOff", false).commit();
    // A later day is used because the clock only moves forward; at 3 o'clock it now changes, to
    // index 1.
    clock(2, 3);
    broadcast("ELITOR_CLOCK");
    assertEquals(color(files.get(1)), wallpaper());
  }

  @Test
  public void notifyBroadcastPostsTheServersNotificationThatOpensItsScreen() throws Exception {
    server = AppTest.startServer();
    clock(1, 10);
    // This intent has the same request code and target as the notification's intent, but a stale
    // extra. The opened intent must carry the notification's value 1, not 16.
    PendingIntent.getActivity(app, 0, new Intent(app, Wallpaper_Album_Detail_Activity.class) // an earlier push
        .putExtra("type_value", "16"), 0);
    broadcast("ELITOR_NOTIFYCATION");
    Notification n = posted();
    assertEquals(R.layout.notifycation_layout_main, n.contentView.getLayoutId());
    // The server's notification id is remembered so the same notification is not shown twice.
    assertEquals("1", prefs.getString("notifyId", null));

    n.contentIntent.send();
    shadowOf(Looper.getMainLooper()).idle();
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(Wallpaper_Album_Detail_Activity.class.getName(), opened.getComponent().getClassName());
    assertEquals("1", opened.getStringExtra("type_value"));
  }

  @Test
  public void notificationsKeepTheirHoursTheIdCheckAndTheOneChangeReminders() throws Exception {
    server = AppTest.startServer();
    // notifyId 1 matches the server's notification, so only the one-change reminders can be
    // posted.
    prefs.edit().putBoolean("create_one_change_shortcut", true).putString("notifyId", "1").commit();
    clock(1, 21); // posts only from 9 to 20: the first check that stores the baseline does not run
    broadcast("ELITOR_NOTIFYCATION");
    // 0 means no baseline was stored at 21 o'clock.
    assertEquals(0, prefs.getLong("onechangelasttime", 0));

    long start = clock(2, 20); // baseline stored; the server's notification was already shown (same id)
    broadcast("ELITOR_NOTIFYCATION");
    // The baseline is the time of this broadcast.
    assertEquals(start, prefs.getLong("onechangelasttime", 0));
    assertNull(posted());

    clock(4, 20); // a day after: the one-day reminder, opening one-tap change
    broadcast("ELITOR_NOTIFYCATION");
    assertEquals(app.getString(R.string.set_one_change_one_day_time),
        posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    Intent target = shadowOf(posted().contentIntent).getSavedIntent();
    assertEquals(ActivityMarket_One_Change_Wallpaper.class.getName(), target.getComponent().getClassName());
    // Cleared so that posted() sees only the next reminder.
    notifications.cancelAll();
    clock(12, 20); // past five days: the five-day reminder
    broadcast("ELITOR_NOTIFYCATION");
    assertEquals(app.getString(R.string.set_one_change_one_week_time),
        posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }

  @Test
  public void bootRearmsTheTimedChangeAndTheNotificationAlarms() {
    prefs.edit().putBoolean("autoChangeWallpaper", true).putLong("autoTime", 600).commit();
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    shadowOf(Looper.getMainLooper()).idle();
    // autoTime 600 s becomes a 600000 ms clock alarm; the notification alarm repeats every 3
    // hours.
    assertEquals("[ELITOR_CLOCK 600000, ELITOR_NOTIFYCATION " + 3 * AlarmManager.INTERVAL_HOUR + "]", alarms());
  }

  @Test
  public void startedServiceSetsAnotherLocalWallpaper() throws Exception {
    wallpapers(2);
    // Index 0 is the file that was set last time.
    prefs.edit().putInt("serviceChangeNum", 0).commit();
    clock(1, 10);
    ServiceController<WapaperService> service = Robolectric.buildService(WapaperService.class).create();
    // The screen is turned off first, so the start command that follows changes nothing.
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    shadowOf(Looper.getMainLooper()).idle();
    service.startCommand(0, 1);
    assertEquals(0, wallpaper()); // not while the screen is off
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
    shadowOf(Looper.getMainLooper()).idle();
    service.startCommand(0, 2);
    // a random pick, but never the one set last time
    assertEquals(1, prefs.getInt("serviceChangeNum", -1));
    assertEquals(color(JalmelioParam.getFilterJalmelioWallper().get(1)), wallpaper());
  }

  /** A wallpaper service that refuses the picture. */
  @Implements(WallpaperManager.class)
  public static class RefusingWallpaperManager extends ShadowWallpaperManager {
    @Implementation
    @Override
    protected int setStream(InputStream data, Rect hint, boolean backup, int which) {
      // Every wallpaper set through a stream fails, so the test can check the cleanup after a
      // failed change.
      throw new IllegalStateException("refused");
    }
  }

  @Test
  @Config(shadows = RefusingWallpaperManager.class)
  public void aRefusedChangeLeavesTheNextChangeFree() throws Exception {
    wallpapers(2);
    clock(1, 10);
    Robolectric.buildService(WapaperService.class).create().startCommand(0, 1);
    // isChangeing must be cleared after the failure, or the next change could not start.
    assertFalse(WapaperService.isChangeing);
    broadcast("ELITOR_CLOCK"); // the timed change likewise
    assertFalse(TimerReceiver.isChangeing);
  }
}
