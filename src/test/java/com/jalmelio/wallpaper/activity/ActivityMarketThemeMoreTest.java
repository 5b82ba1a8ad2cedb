/*
 * Tests the More tab, reached from the main screen or built on its own, together with its Help and
 * About screens. Its rows clear the picture cache, toggle notifications and install the
 * one-change-wallpaper shortcut, and "new" badges show what has not been used yet. shortcuts and
 * assertShortcutInstalled read the application's recorded broadcasts, so the counts cover every
 * broadcast sent within one test. more builds the tab directly, without the main screen around it.
 */
package com.jalmelio.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.view.ExtendsPopoWindow;
import com.jalmelio.wallpaper.AppTest;
import com.jalmelio.wallpaper.R;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.Server;

/** More tab (from the main screen), Help and About, the one-change shortcut. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMarketThemeMoreTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private Server server;

  @Before
  public void setUp() throws Exception {
    server = AppTest.startServer();
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Counts only install-shortcut broadcasts, so other broadcasts sent in the same test do not
   * change the result.
   */
  static int shortcuts() {
    int n = 0;
    for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      n += "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()) ? 1 : 0;
    }
    return n;
  }

  /** The last broadcast installs the one-change shortcut, and the pref records it. */
  static void assertShortcutInstalled(Context context) {
    List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    // The shortcut's target comes from the most recent broadcast, so this must run right after the
    // install.
    Intent target = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    assertEquals(ActivityMarket_One_Change_Wallpaper.class.getName(), target.getComponent().getClassName());
    assertTrue(JalmelioParam.isCreateOneChange(context));
  }

  static ActivityController<ActivityMarket_Theme_More> more() {
    return Robolectric.buildActivity(ActivityMarket_Theme_More.class).setup();
  }

  @Test
  public void moreTabClearsTheCacheTogglesNotificationsAndShowsNewBadges() throws Exception {
    ActivityMarket_main main = Robolectric.buildActivity(ActivityMarket_main.class).setup().get();
    WallpaperLocalActivityTest.idle();
    main.findViewById(R.id.radio_themetab_more).performClick();
    Activity more = main.getLocalActivityManager().getCurrentActivity();
    assertTrue(more instanceof ActivityMarket_Theme_More);
    // On fresh prefs both badges are shown.
    assertEquals(View.VISIBLE, more.findViewById(R.id.more_one_change_new).getVisibility());
    assertEquals(View.VISIBLE, more.findViewById(R.id.more_alarm_change_new).getVisibility());

    TextView notify = more.findViewById(R.id.more_notify_tx);
    // The label names the action it will take: first close, then open after the tap.
    assertEquals(context.getString(R.string.market_themetab_more_close_notify), notify.getText().toString());
    more.findViewById(R.id.themetab_more_notify).performClick();
    assertTrue(JalmelioParam.getHaveNotify(context)); // true: TimerReceiver posts nothing
    assertEquals(context.getString(R.string.market_themetab_more_open_notify), notify.getText().toString());
    more.findViewById(R.id.themetab_more_notify).performClick();
    assertFalse(JalmelioParam.getHaveNotify(context));

    File cached = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC, "wallpaper1@sea");
    // A file in the picture cache folder, which the confirmed clear must delete.
    cached.getParentFile().mkdirs();
    cached.createNewFile();
    more.findViewById(R.id.themetab_more_clear).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    String cleared = context.getString(R.string.market_themetab_more_clearsuccess);
    // The clear finishes off the main thread, so the test waits for its toast before checking the
    // file.
    AppTest.idleUntil("cache cleared", () -> cleared.equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(cached.exists());

    // Setting the auto-change pref and leaving and re-entering the tab refreshes the badges; only
    // the alarm badge is hidden.
    context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE).edit().putBoolean("autoChangeWallpaper", true).commit();
    main.findViewById(R.id.radio_themetab_manage).performClick();
    main.findViewById(R.id.radio_themetab_more).performClick();
    assertEquals(View.GONE, more.findViewById(R.id.more_alarm_change_new).getVisibility());
    assertEquals(View.VISIBLE, more.findViewById(R.id.more_one_change_new).getVisibility());
  }

  @Test
  public void oneChangeShortcutFromTheMoreRowAndTheAutoChangePopup() throws Exception {
    ActivityMarket_Theme_More more = more().get();
    // Tapping the row installs the shortcut, shows a toast and hides its badge.
    more.findViewById(R.id.themetab_more_one_change).performClick();
    assertShortcutInstalled(context);
    assertEquals(context.getString(R.string.shortcut_create_wallpaper), ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, more.findViewById(R.id.more_one_change_new).getVisibility());

    // Shows the auto-change popup; tapping its label_1 installs the same shortcut again.
    new ExtendsPopoWindow(more).toToast(1, 5500);
    AppTest.idleUntil("popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
    shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(R.id.label_1).performClick();
    // Two installs: one from the row and one from the popup.
    assertEquals(2, shortcuts());
    assertShortcutInstalled(context);
  }

  @Test
  public void helpListsEachItemWithItsDetailAndAboutOpensTheVendorsPages() {
    ActivityMarket_Theme_More more = more().get();
    more.findViewById(R.id.themetab_more_help).performClick();
    // The help screen is built from the intent the tab started.
    Activity help = Robolectric.buildActivity(ActivityMarket_Theme_Help.class,
        shadowOf(more).getNextStartedActivity()).setup().get();
    WallpaperLocalActivityTest.idle();
    String[] items = context.getResources().getStringArray(R.array.market_themetab_more_help_items);
    String[] details = context.getResources().getStringArray(R.array.market_themetab_more_help_items_detail);
    // The two arrays must be the same length, so each item has its detail.
    assertEquals(items.length, details.length);
    ExpandableListView list = help.findViewById(R.id.themetab_more_help_expandablelistview);
    assertEquals(items.length, list.getExpandableListAdapter().getGroupCount());
    // With every group collapsed, child 1 is group 1.
    View group = list.getChildAt(1);
    assertEquals(items[1], ((TextView) group.findViewById(R.id.groupName)).getText().toString());
    list.performItemClick(group, 1, 1);
    WallpaperLocalActivityTest.idle();
    assertTrue(list.isGroupExpanded(1));
    // After expanding, group 1's detail is the next list row, at position 2, and its indicator
    // switches to the expand drawable.
    assertEquals(details[1], ((TextView) list.getChildAt(2)).getText().toString());
    assertEquals(R.drawable.market_themetab_manage_expand,
        shadowOf(list.getChildAt(1).findViewById(R.id.groupIndicator).getBackground()).getCreatedFromResId());
    help.findViewById(R.id.themetab_help_back).performClick();
    assertTrue(help.isFinishing());

    more.findViewById(R.id.themetab_more_about).performClick();
    Activity about = Robolectric.buildActivity(ActivityMarket_Theme_About.class,
        shadowOf(more).getNextStartedActivity()).setup().get();
    about.findViewById(R.id.themetab_jalmelio_homepage_main).performClick();
    // The first two rows open web pages; the third sends a wrapped intent whose inner ACTION_SEND
    // carries the mail address.
    assertEquals("http://www.wallpaper-vendor.example", shadowOf(about).getNextStartedActivity().getDataString());
    about.findViewById(R.id.themetab_more_about_servie_mail_main).performClick();
    assertEquals("http://weibo.com/wallpapervendor", shadowOf(about).getNextStartedActivity().getDataString());
    about.findViewById(R.id.themetab_more_about_market_mail_main).performClick();
    Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("market@wallpaper-vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
  }
}
