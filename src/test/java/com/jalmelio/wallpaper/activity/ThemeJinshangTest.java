/*
 * Exercises the lock-screen theme tab under Robolectric with a stub server, a connected Wi-Fi
 * network and mounted storage. Packages already in the theme folder are listed before the server's
 * pages, tapped rows download, and paging stops after the last page. Download state lives in
 * PingBaoDataDao, so a test can stage an interrupted download by writing rows and .crdownload
 * files, then check that a new tab resumes or cancels it. The preview test goes from a tapped row
 * to the detail activity, applies the theme and deletes it. setUp resets the KsDownloadManager
 * singleton and empties the folder so each test starts from the same state.
 */
package com.jalmelio.wallpaper.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.JinShangListAdapter;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.dao.CollectDataDao;
import com.jalmelio.application.standard.dao.PingBaoDataDao;
import com.jalmelio.application.standard.model.download.KsDownloadManager;
import com.jalmelio.application.standard.model.download.KsDownloader;
import com.jalmelio.wallpaper.AppTest;
import com.jalmelio.wallpaper.R;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melnovio.imagemain.AnimView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import server.Server;

/** The lock-screen theme tab (local and server themes, paging, downloads) and the theme preview. */
@RunWith(RobolectricTestRunner.class)
public class ThemeJinshangTest {
  /**
   * A fixed folder shared by every test; setUp empties it.
   */
  private static final String DIR = JalmelioParam.JALMELIO_MARKET_JINSHANG;

  private final Context app = RuntimeEnvironment.getApplication();
  private Server server;

  @Before
  public void setUp() throws Exception {
    server = AppTest.startServer();
    // Code that checks connectivity before loading sees an active, connected Wi-Fi network.
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ReflectionHelpers.setStaticField(KsDownloadManager.class, "instance", null); // it keeps its first context
    for (File f : new File(DIR).listFiles()) { // the folder outlives a test (a static path)
      f.delete();
    }
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static GridView grid(Activity tab) {
    return tab.findViewById(R.id.themetab_theme_listgridview);
  }

  private static Group<ThemeItemInfo> rows(Activity tab) {
    // The adapter's group is the tab's list of rows, read directly instead of through the grid's
    // children.
    return ((JinShangListAdapter) grid(tab).getAdapter()).getGroup();
  }

  private static void tap(Activity tab, int row) {
    GridView grid = grid(tab);
    // The grid only has children for visible rows, so the child index is the row minus the first
    // visible position.
    grid.performItemClick(grid.getChildAt(row - grid.getFirstVisiblePosition()), row, row);
  }

  /** The grid comes to rest on its last row: the scroll listener asks for the next page. */
  private static void scrollToEnd(Activity tab) {
    GridView grid = grid(tab);
    grid.setSelection(grid.getCount() - 1);
    shadowOf(Looper.getMainLooper()).idle();
    // The listener is read from the AbsListView field by reflection and called by hand, since no
    // real scroll gesture happens here.
    AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
    listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
  }

  private byte[] pkg(String file) throws Exception {
    // Fetches the package as the stub server serves it, as the reference for comparing downloaded
    // bytes.
    try (InputStream in = new URL(server.url + "pkg/" + file).openStream()) {
      return in.readAllBytes();
    }
  }

  @Test
  public void listsLocalAndServerThemesPagesAndDownloads() throws Exception {
    // the main screen copies default.apk; the tab lists it from the next start on
    ActivityMarket_main main = Robolectric.buildActivity(ActivityMarket_main.class).setup().get();
    AppTest.idleUntil("default theme copied", () -> new File(DIR + "default.apk").exists());
    main.finish();
    // On a second start default.apk is on disk, so it is row 0 ahead of the server themes, five
    // rows in all.
    main = Robolectric.buildActivity(ActivityMarket_main.class).setup().get();
    main.findViewById(R.id.radio_themetab_Special).performClick();
    Activity tab = main.getLocalActivityManager().getCurrentActivity();
    AppTest.idleUntil("first page", () -> rows(tab).size() == 5);
    assertEquals("default", rows(tab).get(0).getName());
    assertEquals("星空锁屏", rows(tab).get(1).getName());

    // Row 1 is not on disk, so tapping it downloads it as its name plus .apk. The row then shows
    // the downloaded badge and the text 待预览.
    tap(tab, 1);
    File apk = new File(DIR + "星空锁屏.apk");
    ThemeItemInfo row = rows(tab).get(1);
    AppTest.idleUntil("downloaded badge", () -> row.layoutVar.downloadedImg.getVisibility() == View.VISIBLE);
    assertEquals("待预览", row.layoutVar.textView.getText().toString());
    assertArrayEquals(pkg("theme1.apk"), Files.readAllBytes(apk.toPath()));

    scrollToEnd(tab);
    // The next page adds four rows, making 9.
    AppTest.idleUntil("second page", () -> rows(tab).size() == 9);
    assertEquals("雨滴窗台", rows(tab).get(5).getName());
  }

  @Test
  public void pagingEndsAndAPausedDownloadResumesFromItsPartialFile() throws Exception {
    Activity tab = Robolectric.buildActivity(AvctivityMarket_Theme_Jinshang.class).setup().get();
    AppTest.idleUntil("first page", () -> rows(tab).size() == 4);
    scrollToEnd(tab);
    AppTest.idleUntil("second page", () -> rows(tab).size() == 8);
    scrollToEnd(tab);
    // Pages of 4, 4 and 1 rows make 9.
    AppTest.idleUntil("last page", () -> rows(tab).size() == 9);
    scrollToEnd(tab); // no page after the last: nothing is asked (a request shows the footer)
    assertEquals(View.GONE, tab.findViewById(R.id.listwait_layout2).getVisibility());

    // the app was left while two downloads ran (rows of the first page, kept in the database)
    PingBaoDataDao dao = new PingBaoDataDao(app);
    // The tab stores each first-page row in the database; this waits until the rows to update
    // exist.
    AppTest.idleUntil("first page stored", () -> dao.getAllPingBaoData().size() == 4);
    byte[] whole = pkg("theme1.apk");
    byte[] partial = Arrays.copyOf(whole, 3000);
    partial[0] = (byte) ~whole[0]; // marks the bytes already on disk
    for (String name : new String[] {"星空锁屏", "樱花飘落"}) {
      // State 4, the full size and a 3000-byte .crdownload file together stage a download that was
      // running when the app was left. The new tab shows it as state 5, paused.
      dao.updateDownState(name, 4);
      dao.updateDownLoadProgressFileSize(name, whole.length);
      Files.write(new File(DIR + name + ".crdownload").toPath(), partial);
    }
    Activity again = Robolectric.buildActivity(AvctivityMarket_Theme_Jinshang.class).setup().get();
    AppTest.idleUntil("rows", () -> rows(again).size() == 4 && rows(again).get(1).layoutVar != null);
    ThemeItemInfo paused = rows(again).get(0);
    ThemeItemInfo other = rows(again).get(1);
    assertEquals(5, paused.downState);
    assertEquals("暂停加载", paused.layoutVar.textView.getText().toString());
    // Progress is partial size over full size in integer percent, 3000 * 100 / whole.length.
    assertEquals(3000 * 100 / whole.length, paused.layoutVar.downProgress.getProgress());

    paused.layoutVar.pauseDown.performClick(); // resume: only the rest is fetched
    // State 7 marks a finished download.
    AppTest.idleUntil("resumed download done", () -> paused.downState == 7);
    byte[] done = Files.readAllBytes(new File(DIR + paused.getName() + ".apk").toPath());
    // The changed first byte survives, so the file was continued from the partial bytes and not
    // fetched afresh; the rest matches the package.
    assertEquals(partial[0], done[0]);
    assertArrayEquals(Arrays.copyOfRange(whole, 1, whole.length), Arrays.copyOfRange(done, 1, done.length));

    // Cancel deletes the partial file, resets the state to 0 and shows the theme name again.
    other.layoutVar.cancelDown.performClick();
    assertFalse(new File(DIR + other.getName() + ".crdownload").exists());
    assertEquals(0, other.downState);
    assertEquals(other.getName(), other.layoutVar.textView.getText().toString());
  }

  @Test
  public void pingbaoTableIsMadeWhenAnotherHelperOpenedTheSharedFileFirst() {
    new CollectDataDao(app).getAllBeanData(); // a wallpaper collected first
    // The shared database was opened first through CollectDataDao; the query must still find its
    // table and return false.
    assertFalse(new PingBaoDataDao(app).checkHaveCoupon());
  }

  @Test
  public void previewPlaysTheThemeAppliesAndDeletesIt() throws Exception {
    try (InputStream in = app.getAssets().open("default.apk")) {
      // Copies default.apk from the assets so the tab lists it as row 0.
      Files.copy(in, new File(DIR + "default.apk").toPath());
    }
    // Static fields outlive a test, so both are set here explicitly.
    ActivityMarket_main.cooperation = 0;
    ActivityMarket_main.isFirstKey = false;
    ActivityController<AvctivityMarket_Theme_Jinshang> controller =
        Robolectric.buildActivity(AvctivityMarket_Theme_Jinshang.class).setup();
    Activity tab = controller.get();
    AppTest.idleUntil("rows", () -> rows(tab).size() == 5 && rows(tab).get(0).layoutVar != null);

    tap(tab, 0);
    Activity detail = preview(controller);
    // The engine view is the first child of the first child of the content view.
    AnimView engine = (AnimView) ((ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    assertNotNull(engine.resApk); // the theme package is loaded: the engine plays its scene
    detail.findViewById(R.id.apply_button).performClick();
    SharedPreferences prefs = app.getSharedPreferences("jalmelio_jinshang", Context.MODE_PRIVATE);
    // Apply records the path and file name in the jalmelio_jinshang preferences, writes
    // jalmelio.lock and shows a confirmation toast.
    assertEquals(DIR + "default.apk", prefs.getString("filepath", ""));
    assertEquals("default.apk", prefs.getString("fileName", ""));
    assertTrue(new File(DIR + "jalmelio.lock").exists());
    assertEquals(app.getString(R.string.sure_jinshan_setting), ShadowToast.getTextOfLatestToast());
    detail.findViewById(R.id.back_button).performClick();
    // Resuming the tab after back refreshes row 0 so it shows the applied badge.
    controller.resume();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, rows(tab).get(0).layoutVar.applyedImg.getVisibility());

    tap(tab, 0);
    // Delete removes default.apk. After resume the tab lists four rows, with the first server
    // theme at the top.
    preview(controller).findViewById(R.id.delete_button).performClick();
    controller.resume();
    assertFalse(new File(DIR + "default.apk").exists());
    assertEquals(4, rows(tab).size());
    assertEquals("星空锁屏", rows(tab).get(0).getName());
  }

  @Test
  public void aSecondStartAtOnceWaitsForTheRunningDownload() throws Exception {
    ThemeItemInfo theme = new ThemeItemInfo();
    theme.setName("双击");
    theme.setLoadItemUrl(server.url + "pkg/theme1.apk");
    // A concurrent set, since the callback runs on download threads.
    Set<Thread> threads = ConcurrentHashMap.newKeySet();
    theme.progressCallBack = (size, all, finished, item) -> threads.add(Thread.currentThread());
    KsDownloader downloader = new KsDownloader(theme, KsDownloadManager.getInstance(app), new PingBaoDataDao(app));
    downloader.start();
    downloader.start(); // a second tap at once: no second thread writes the same file
    AppTest.idleUntil("download done", () -> theme.downState == 7);
    // Every progress report came from one thread, and the file holds the whole package.
    assertEquals(1, threads.size());
    assertArrayEquals(pkg("theme1.apk"), Files.readAllBytes(new File(DIR + "双击.apk").toPath()));
  }

  /** The preview the tapped row started, with the tab behind it. */
  private Activity preview(ActivityController<AvctivityMarket_Theme_Jinshang> tab) {
    Intent started = shadowOf(tab.get()).getNextStartedActivity();
    // The tab is paused here so that the tests' later resume calls run its refresh.
    tab.pause();
    return Robolectric.buildActivity(AvctivityMarket_Theme_Jinshang_Detail.class, started).setup().get();
  }
}
