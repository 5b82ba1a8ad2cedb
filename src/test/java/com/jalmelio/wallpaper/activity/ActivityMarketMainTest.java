/*
 * Starts ActivityMarket_main as the launcher would and checks what it does on first and later
 * starts, which tab opens for each network state, and the back key. The first start should open
 * the guide, send a shortcut broadcast, schedule an alarm, copy default.apk from the assets and
 * set up the lock-screen file. Later starts, seeded with AppTest.startedBefore, should skip the
 * guide and open the album tab when online or the local tab when offline. The static start, tab
 * and key helpers are public so other tests can reuse them.
 */
package com.jalmelio.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.wallpaper.AppTest;
import com.jalmelio.wallpaper.R;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.Server;

/** The main screen's start, its tabs, the opening tab by network state, the two-press exit. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMarketMainTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private Server server;

  @Before
  public void setUp() throws Exception {
    // A local server is started per test, with the app pointed at it, and stopped in tearDown.
    server = AppTest.startServer();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** As the launcher starts it. */
  public static ActivityMarket_main start() {
    // setup() runs the lifecycle through resume, so the tab host and its first tab exist when this
    // returns.
    return Robolectric.buildActivity(ActivityMarket_main.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
  }

  public static Activity tab(ActivityMarket_main main) {
    // Each tab is a child activity, so the shown tab is the LocalActivityManager's current
    // activity.
    return main.getLocalActivityManager().getCurrentActivity();
  }

  public static void key(Activity activity, int code) {
    // Only the key-down event is sent, as the activity's key handling needs.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
  }

  @Test
  public void firstStartSetsUpThenTabsSwitch() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // SD card in
    ActivityMarket_main main = start();
    // The guide is started for a result on first start.
    ShadowActivity.IntentForResult guide = shadowOf((Activity) main).getNextStartedActivityForResult();
    assertEquals(Wallpaper_Guide_Activity.class.getName(), guide.intent.getComponent().getClassName());
    Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
    assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
    assertEquals(app.getString(R.string.theme_app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    assertEquals("ELITOR_NOTIFYCATION",
        shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
    // The copy is done once the file on the card has the same length as the asset.
    int size = app.getAssets().open("default.apk").readAllBytes().length;
    File copy = new File(JalmelioParam.JALMELIO_MARKET_JINSHANG + "default.apk");
    AppTest.idleUntil("default.apk copied", () -> copy.length() == size);

    // the first start on the chlId channel opens the lock-screen tab
    assertTrue(tab(main) instanceof AvctivityMarket_Theme_Jinshang);
    main.findViewById(R.id.radio_themetab_category).performClick();
    assertTrue(tab(main) instanceof Wallpaper_Cate_Home_Activity);
    // The menu key switches to the More tab.
    key(main, KeyEvent.KEYCODE_MENU);
    assertTrue(tab(main) instanceof ActivityMarket_Theme_More);
    key(main, KeyEvent.KEYCODE_BACK); // first chlId start: one press exits
    assertTrue(main.isFinishing());

    // The lock file is written off the main thread, so the test waits for it.
    File lock = new File(JalmelioParam.JALMELIO_MARKET_JINSHANG + "jalmelio.lock");
    AppTest.idleUntil("lock-screen set up", lock::exists);
    lock.delete(); // a reinstall: the app's data is gone, default.apk is still on the card
    // Clearing the prefs and isFirstKey makes the next start behave as a first start again.
    app.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE).edit().clear().commit();
    ActivityMarket_main.isFirstKey = false; // a new process
    start();
    AppTest.idleUntil("lock-screen set up again", lock::exists);
  }

  @Test
  public void laterStartOpensAlbumsAndExitsOnTheSecondBack() {
    AppTest.startedBefore(app);
    ActivityMarket_main main = start();
    // With the prefs from an earlier start, no guide is opened.
    assertNull(shadowOf((Activity) main).getNextStartedActivityForResult());
    assertTrue(tab(main) instanceof Wallpaper_Album_Activity);
    // false: the key is not consumed and goes to the system.
    assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // left to the system
    // The first back press only shows the exit hint; the second finishes.
    key(main, KeyEvent.KEYCODE_BACK);
    assertEquals(app.getString(R.string.theme_click_twotimes_exit), ShadowToast.getTextOfLatestToast());
    assertFalse(main.isFinishing());
    key(main, KeyEvent.KEYCODE_BACK);
    assertTrue(main.isFinishing());
  }

  @Test
  public void offlineStartOpensTheLocalTab() {
    AppTest.startedBefore(app);
    // With no active network, a later start opens the local tab.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    assertTrue(tab(start()) instanceof Wallpaper_LocalActivity);
  }
}
