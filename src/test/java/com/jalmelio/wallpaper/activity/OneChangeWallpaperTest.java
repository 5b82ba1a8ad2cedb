/*
 * Tests the one-tap change screen started the way a launcher starts its shortcut, against a local
 * server that counts each start. The app and its "jalmelio_wallpaper" preferences are shared by
 * all tests. Each test stores a set of wallpaper files with TimedChangeTest.wallpapers and
 * compares the wallpaper actually set with a file's color. The tests cover stepping through the
 * files and wrapping around, the lack-of-wallpapers case, the auto-change popup the screen nudges
 * toward, and the bottom toast's switch. After each test, the server is stopped and
 * JalmelioParam's server URL is put back to Settings.httpUrl.
 */
package com.jalmelio.wallpaper.activity;

import static com.jalmelio.application.standard.service.TimedChangeTest.alarms;
import static com.jalmelio.application.standard.service.TimedChangeTest.color;
import static com.jalmelio.application.standard.service.TimedChangeTest.wallpaper;
import static com.jalmelio.application.standard.service.TimedChangeTest.wallpapers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.view.ExtendsPopoWindow;
import com.jalmelio.wallpaper.AppTest;
import com.jalmelio.wallpaper.R;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import server.Server;

/** The one-tap change screen started from its shortcut, and the auto-change popups it leads to. */
@RunWith(RobolectricTestRunner.class)
public class OneChangeWallpaperTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final SharedPreferences prefs = app.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
  private Server server;

  @Before
  public void start() throws Exception {
    server = AppTest.startServer(); // the screen counts each start on the server
  }

  @After
  public void stop() {
    server.stop();
    JalmelioParam.setServerUrl(Settings.httpUrl);
  }

  /** Starts the screen as the launcher starts the shortcut's intent, from an icon at (20, 300). */
  private Activity tapShortcut() {
    // Gives the intent source bounds as a launcher does. The screen places its message box
    // relative to the icon at (20, 300).
    Intent target = new Intent(Intent.ACTION_MAIN).setClass(app, ActivityMarket_One_Change_Wallpaper.class);
    target.setSourceBounds(new Rect(20, 300, 80, 360));
    return Robolectric.buildActivity(ActivityMarket_One_Change_Wallpaper.class, target).setup().get();
  }

  @Test
  public void setsTheNextWallpaperCountsAndNudgesToTheAutoChangePopup() throws Exception {
    ArrayList<String> files = wallpapers(3);
    Activity one = tapShortcut();
    // Each tap moves to the next file: the first tap sets files[1] and shows 2, and the next tap
    // sets files[2] and shows 3.
    assertEquals(color(files.get(1)), wallpaper());
    TextView count = one.findViewById(R.id.textmessage1);
    assertEquals("2", count.getText().toString());
    TextView nudge = one.findViewById(R.id.textmessage3);
    assertEquals(one.getString(R.string.set_one_change_alerm_time), nudge.getText().toString());
    View box = (View) nudge.getParent().getParent();
    assertEquals(30, ((RelativeLayout.LayoutParams) box.getLayoutParams()).leftMargin); // beside the icon
    // The start is reported to the server asynchronously, so this polls the stats endpoint until
    // the count reaches 1.
    AppTest.idleUntil("the one-change count", () ->
        JalmelioParam.getContent(server.url + "stats").contains("\"onechange\":1"));

    one.findViewById(R.id.label_main).performClick(); // once more
    assertEquals(color(files.get(2)), wallpaper());
    assertEquals("3", count.getText().toString());

    one.findViewById(R.id.label_one_change).performClick(); // the nudge: opening it switches auto change on
    AlertDialog popu = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(prefs.getBoolean("autoChangeWallpaper", false));
    assertEquals("[ELITOR_CLOCK 21600000]", alarms());
    popu.findViewById(R.id.theme_choice_time_layout).performClick();
    AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
    // Item 3 re-arms the alarm at 3600000 ms, one hour.
    shadowOf(times).clickOnItem(3);
    times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("[ELITOR_CLOCK 3600000]", alarms());
    popu.findViewById(R.id.theme_auto_timeoff_layout).performClick();
    assertFalse(prefs.getBoolean("autoTimeOff", true));
    popu.findViewById(R.id.themetab_switch_alarm_layout).performClick();
    assertEquals("[]", alarms());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the popup then closes itself
    assertTrue(one.isFinishing());
  }

  @Test
  public void nextWallpaperWrapsAroundAndNeedsTwoWallpapers() throws Exception {
    ArrayList<String> files = wallpapers(2);
    // Starting at changedNum 1 with two files, the next index is 2, which wraps to 0. So files[0]
    // is set and 0 is stored.
    prefs.edit().putInt("changedNum", 1).commit();
    tapShortcut();
    assertEquals(color(files.get(0)), wallpaper());
    assertEquals(0, prefs.getInt("changedNum", -1));

    // With only one wallpaper there is nothing to change to: the lack tip is shown and the
    // animated layout is never inflated.
    wallpapers(1);
    Activity one = tapShortcut();
    assertEquals(one.getString(R.string.please_tip_lack_wallpaper),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    assertNull(one.findViewById(R.id.layout_anim_bg));
  }

  @Test
  public void bottomToastSwitchArmsAndCancelsTheTimedChange() throws Exception {
    // A bare activity is enough to host the popup window.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    new ExtendsPopoWindow(activity).toToast(1, 5500);
    AppTest.idleUntil("the bottom toast", () -> shadowOf(app).getLatestPopupWindow() != null);
    PopupWindow toast = shadowOf(app).getLatestPopupWindow();
    View set = toast.getContentView().findViewById(R.id.image_set);
    // The first tap arms the six-hour alarm. The second tap switches auto change off and cancels
    // it.
    set.performClick();
    assertEquals("[ELITOR_CLOCK 21600000]", alarms());
    set.performClick();
    assertFalse(prefs.getBoolean("autoChangeWallpaper", true));
    assertEquals("[]", alarms());
  }
}
