/*
 * Tests the local tab's two panes, downloads and collects, and the local detail screen. Fixtures
 * write real PNG files into the wallpaper folder with chosen modification times. They also insert
 * collect rows and then overwrite collect_time, so the grouping by day is fixed. shown() turns the
 * visible list into a compact day:count string for comparison. Each test starts with an emptied
 * folder and a running server. JalmelioParam.isLocalChange plus pause and resume make the activity
 * rebuild its panes.
 */
package com.jalmelio.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.dao.CollectDataDao;
import com.jalmelio.application.standard.database.CollectDB;
import com.jalmelio.application.standard.utils.Tool;
import com.jalmelio.application.standard.view.ExtendContentView;
import com.jalmelio.wallpaper.AppTest;
import com.jalmelio.wallpaper.R;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.Server;

/** Local tab, local wallpaper detail, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperLocalActivityTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * setUp empties this folder, so files from an earlier test never show up in a pane.
   */
  private final File dir = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC);
  private Server server;

  @Before
  public void setUp() throws Exception {
    server = AppTest.startServer(); // collecting posts a counter
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // mkdirs comes first, so delAllFile has a folder to empty and the fixture writes have
    // somewhere to go.
    dir.mkdirs();
    Tool.delAllFile(dir.getPath());
  }

  @After
  public void tearDown() {
    // Stopped after each test, since setUp starts a new server every time.
    server.stop();
  }

  /** 2020-06-(day) at hour, local time. */
  static long june(int day, int hour) {
    // clear() zeroes every field, so minutes, seconds and millis are 0; for example, june(16, 9)
    // is 2020-06-16 09:00:00.000 local time.
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set(2020, Calendar.JUNE, day, hour, 0);
    return c.getTimeInMillis();
  }

  /** A downloaded wallpaper as downloads name it: resid@title.jpg. */
  File wallpaper(String resid, long modified) throws Exception {
    File f = new File(dir, resid + "@t" + resid + ".jpg");
    try (FileOutputStream out = new FileOutputStream(f)) {
      // A 6x4 bitmap is written as PNG bytes under the .jpg name; the apply test reads the width 6
      // back.
      Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // The modification time decides which day the file is grouped under.
    f.setLastModified(modified);
    return f;
  }

  void collect(String resid, long time) {
    WallpaperInfoBean bean = new WallpaperInfoBean();
    bean.setResid(resid);
    bean.setTitle("c" + resid);
    new CollectDataDao(context).insert(bean);
    CollectDB db = new CollectDB(context);
    // The DAO insert is followed by a direct update of collect_time, so the row falls on the
    // chosen day.
    db.getWritableDatabase().execSQL(
        "update collectTable set collect_time=? where resid=?", new Object[] {time, resid});
    db.close();
  }

  /** Lets the list's delayed table build run and lays it out. */
  static void idle() {
    // Advances the main looper clock by 300 ms and runs every task that falls due in that window.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
  }

  static ExtendContentView pane(Wallpaper_LocalActivity local) {
    ViewGroup frame = local.findViewById(R.id.inner_main);
    // Each tab's pane is a child of inner_main, and only the selected one is visible.
    for (int i = 0; i < frame.getChildCount(); i++) {
      if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
        return (ExtendContentView) frame.getChildAt(i);
      }
    }
    throw new AssertionError("no pane shown");
  }

  static ListView list(Wallpaper_LocalActivity local) {
    return pane(local).findViewById(R.id.content_list_view);
  }

  /** The days shown (day label) with their thumbnail count per table row, e.g. "16:3,1". */
  static String shown(Wallpaper_LocalActivity local) {
    ListView list = list(local);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      TableLayout table = row.findViewById(R.id.image_table_layout);
      if (table == null) {
        continue; // the footer
      }
      // Each day begins with its label and a colon, with days separated by a space.
      sb.append(sb.length() > 0 ? " " : "").append(((TextView) row.findViewById(R.id.textview)).getText()).append(':');
      for (int r = 0; r < table.getChildCount(); r++) {
        TableRow tr = (TableRow) table.getChildAt(r);
        int n = 0;
        for (int c = 0; c < tr.getChildCount(); c++) {
          // Only cells that carry a tag are counted; for example, four files on day 16 in rows of
          // three give "16:3,1".
          n += tr.getChildAt(c).getTag() != null ? 1 : 0;
        }
        sb.append(r > 0 ? "," : "").append(n);
      }
    }
    return sb.toString();
  }

  static boolean emptyShown(Wallpaper_LocalActivity local) {
    // A pane counts as empty only when the empty view shows and the loading indicator does not, so
    // a pane still loading never passes.
    return pane(local).findViewById(R.id.collect_contents).getVisibility() == View.VISIBLE
        && pane(local).findViewById(R.id.img_progress_loading).getVisibility() != View.VISIBLE;
  }

  @Test
  public void localTabGroupsDownloadsAndCollectsByDayAndFollowsChanges() throws Exception {
    // Four files fall on June 16 from 9:00 to 12:00 and one on June 15. The expected "16:3,1 15:1"
    // puts the newest day first with three thumbnails per row.
    for (int i = 1; i <= 4; i++) {
      wallpaper("" + i, june(16, 8 + i));
    }
    wallpaper("9", june(15, 23));
    // The collects on June 14 and June 20 are expected as "20:1 14:1", newest first.
    collect("50", june(14, 10));
    collect("51", june(20, 10));
    ActivityController<Wallpaper_LocalActivity> controller =
        Robolectric.buildActivity(Wallpaper_LocalActivity.class).setup();
    Wallpaper_LocalActivity local = controller.get();
    idle();
    assertEquals("16:3,1 15:1", shown(local));

    local.findViewById(R.id.radio_colect).performClick();
    idle();
    assertEquals("20:1 14:1", shown(local));

    // a download finished, a collect removed: both panes are built again on return
    wallpaper("10", june(17, 9));
    JalmelioParam.isLocalChange = true;
    new CollectDataDao(context).deleteDataById("50");
    controller.pause().resume();
    idle();
    // The collect pane stays selected and now shows only June 20, since resid 50 was deleted.
    assertEquals("20:1", shown(local));
    local.findViewById(R.id.radio_download).performClick();
    idle();
    // The new June 17 download appears as the first day.
    assertEquals("17:1 16:3,1 15:1", shown(local));
  }

  @Test
  public void emptyPanesAndTheOneChangeFooterFromTwoWallpapersUntilTheShortcutExists() throws Exception {
    ActivityController<Wallpaper_LocalActivity> controller =
        Robolectric.buildActivity(Wallpaper_LocalActivity.class).setup();
    Wallpaper_LocalActivity local = controller.get();
    idle();
    assertTrue(emptyShown(local));
    // With no files, the download pane has no footer.
    assertEquals(0, list(local).getFooterViewsCount());
    local.findViewById(R.id.radio_colect).performClick();
    idle();
    assertTrue(emptyShown(local));

    local.findViewById(R.id.radio_download).performClick();
    wallpaper("1", june(16, 9));
    JalmelioParam.isLocalChange = true;
    controller.pause().resume();
    idle();
    assertFalse(emptyShown(local));
    // One wallpaper is not enough for the footer, and a second one adds it.
    assertEquals(0, list(local).getFooterViewsCount());
    wallpaper("2", june(16, 10));
    JalmelioParam.isLocalChange = true;
    controller.pause().resume();
    idle();
    assertEquals(1, list(local).getFooterViewsCount());

    // label_1 lives in the footer; clicking it installs the shortcut, and from then on resume
    // removes the footer.
    list(local).findViewById(R.id.label_1).performClick();
    ActivityMarketThemeMoreTest.assertShortcutInstalled(context);
    controller.pause().resume();
    // No idle runs before this check, so the footer is gone by the end of resume itself.
    assertEquals(0, list(local).getFooterViewsCount());
  }

  @Test
  public void localDetailAppliesSharesSwipesAndDeletes() throws Exception {
    // Both files fall on June 16; "1" at 9:00 is newer, so it is the first cell.
    wallpaper("1", june(16, 9));
    File second = wallpaper("2", june(16, 8));
    ActivityController<Wallpaper_LocalActivity> controller =
        Robolectric.buildActivity(Wallpaper_LocalActivity.class).setup();
    Wallpaper_LocalActivity local = controller.get();
    idle();
    TableRow row = (TableRow) ((TableLayout) list(local).getChildAt(0).findViewById(R.id.image_table_layout)).getChildAt(0);
    row.getChildAt(0).performClick();
    // The click only records the intent, so the detail activity is built from it by hand.
    Intent open = shadowOf(local).getNextStartedActivity();
    Wallpaper_Local_Detail_Activity detail =
        Robolectric.buildActivity(Wallpaper_Local_Detail_Activity.class, open).setup().get();
    idle();
    assertEquals("t1", ((TextView) detail.findViewById(R.id.theme_title)).getText().toString());
    assertEquals(View.GONE, detail.findViewById(R.id.img_progress_loading).getVisibility());

    detail.findViewById(R.id.theme_apply).performClick();
    // A width of 6 shows that the applied system wallpaper is the fixture bitmap.
    assertEquals(6, shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    assertEquals(context.getString(R.string.apply_wallpaper_seccuss), ShadowToast.getTextOfLatestToast());

    detail.findViewById(R.id.share_online_wallpaper).performClick();
    // Sharing goes through a chooser whose EXTRA_INTENT carries the actual send intent.
    Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("t1", share.getStringExtra(Intent.EXTRA_SUBJECT));

    // A leftward drag from 250 to 80 shows the next item, the older file "2".
    drag(detail.findViewById(R.id.theme_gallery), 250, 80); // to the next one
    assertEquals("t2", ((TextView) detail.findViewById(R.id.theme_title)).getText().toString());

    detail.findViewById(R.id.delete_wallpaper).performClick();
    // Delete removes the file on screen and closes the detail, so the tab shows one file after
    // resume.
    assertFalse(second.exists());
    assertTrue(detail.isFinishing());
    controller.pause().resume();
    idle();
    assertEquals("16:1", shown(local));
  }

  /**
   * Sends down, four evenly spaced moves and up over 50 ms; for example, 250 to 80 passes x 207.5,
   * 165, 122.5 and 80.
   */
  static void drag(View view, float fromX, float toX) {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
    for (int i = 1; i <= 4; i++) {
      view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 100, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
  }
}
