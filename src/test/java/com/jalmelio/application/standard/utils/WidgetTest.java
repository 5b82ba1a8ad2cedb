/*
 * Drives the home-screen widget in Robolectric the way a launcher would. The provider's update
 * starts WidgetService, and each button tap is a new service start whose background threads fill
 * one shared WidgetTools and its RemoteViews. setUp clears the static state that WidgetService and
 * WidgetTools keep across tests: the tools instance, the loading and apply flags, two cached pages
 * and the saved pictures. It also points the app at a local server. start returns only when no
 * page or thumbnail thread is left, so the asserts see settled views.
 */
package com.jalmelio.application.standard.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapWidetViewThread;
import com.jalmelio.application.standard.asynctask.BitmapWidgetImageLoadTask;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.service.ImagesWidgetProvider;
import com.jalmelio.application.standard.service.WidgetService;
import com.jalmelio.wallpaper.AppTest;
import com.jalmelio.wallpaper.R;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import server.Server;

/** The home-screen widget as the launcher drives it (provider update, then the service's actions). */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
  /**
   * One image view per item in the current window of four; assertThumbnails checks every one.
   */
  private static final int[] SLOTS = {R.id.label_iv1, R.id.label_iv2, R.id.label_iv3, R.id.label_iv4};

  private final Application app = RuntimeEnvironment.getApplication();
  private Server server;

  @Before
  public void setUp() throws Exception {
    // A new server on a free port for each test, stopped again in tearDown.
    server = AppTest.startServer();
    // A connected Wi-Fi network, so the widget's online checks pass unless a test clears it.
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Cleared so each test's first start builds its own WidgetTools and does not inherit the last
    // test's paging.
    WidgetService.widgetTools = null; // static: one widget per process, as on a phone
    // Both flags are static, so a test that ends mid-load or mid-apply would leave them set for
    // the next test; 0 means no apply is running.
    WidgetTools.isLoading = false;
    WidgetTools.isUseWallpaper = 0;
    // The collections for pages 1 and 2 are keyed by 1048576 plus the page number. Nulling their
    // beans means no test starts with pages that an earlier test loaded.
    for (int page = 1; page <= 2; page++) {
      Wallpaper_DataSet.getInstance().getWallpaperCollection(1048576 + page).setWallpaperInfoBeans(null);
    }
    // Empties the folder of saved wallpapers, so the first set-wallpaper tap in a test has to
    // download.
    for (File f : new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC).listFiles()) {
      f.delete();
    }
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Starts the service as a widget button's PendingIntent does, then waits for its threads. */
  private WidgetTools start(Intent intent) throws Exception {
    // create, then startCommand with start id 1, as the system does for each PendingIntent
    // delivery.
    Robolectric.buildService(WidgetService.class, intent).create().startCommand(0, 1);
    // page and thumbnail threads write the one shared RemoteViews: let them finish first
    AppTest.idleUntil("widget threads", () -> Thread.getAllStackTraces().keySet().stream()
        .noneMatch(t -> t instanceof GetCommonThread || t instanceof BitmapWidetViewThread));
    // The same static instance is returned after every click, so tests can hold wt and watch its
    // fields change.
    return WidgetService.widgetTools;
  }

  private WidgetTools click(String action) throws Exception {
    // An explicit intent that carries only the button's action string.
    return start(new Intent(action).setClass(app, WidgetService.class));
  }

  /** The four slots as the launcher shows them: thumbnails, not the loading picture, and the buttons bound. */
  private void assertThumbnails(WidgetTools wt) {
    // The placeholder bitmap; each slot is compared with it at pixel (0, 0) only.
    Bitmap loading = ((BitmapDrawable) app.getDrawable(R.drawable.widget_image_load_bg)).getBitmap();
    FrameLayout host = new FrameLayout(app);
    // Applying the RemoteViews into a real parent turns them into views that can be searched by
    // id.
    host.addView(wt.views.apply(app, host));
    // A bound click listener shows that the download button's pending intent reached the views.
    assertTrue(host.findViewById(R.id.label_down).hasOnClickListeners());
    for (int id : SLOTS) {
      Bitmap shown = ((BitmapDrawable) ((ImageView) host.findViewById(id)).getDrawable()).getBitmap();
      // A slot that still shows the placeholder has the same corner pixel and fails here.
      assertNotEquals(loading.getPixel(0, 0), shown.getPixel(0, 0));
    }
  }

  @Test
  public void showsFourThumbnailsPagesAndSetsTheTappedWallpaper() throws Exception {
    AppWidgetManager manager = AppWidgetManager.getInstance(app);
    // createWidget runs the provider's update, which is expected to start WidgetService as the
    // next started service.
    shadowOf(manager).createWidget(ImagesWidgetProvider.class, R.layout.widget);
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(new ComponentName(app, WidgetService.class), started.getComponent());

    WidgetTools wt = start(started);
    // Page 1 from the server holds 20 items.
    assertEquals(20, wt.gs.size());
    assertEquals(1, wt.bean.getCurr_pageid());
    assertThumbnails(wt);

    // next moves the window by four, from 0 to 4; prev brings it back to 0.
    click("com.jalmelio.widget.click.next");
    assertEquals(4, wt.curIndex);
    assertThumbnails(wt);
    click("com.jalmelio.widget.click.prev");
    assertEquals(0, wt.curIndex);
    assertThumbnails(wt);

    // the first slot: not downloaded yet, so it is fetched, saved and applied (a tap offline first)
    WallpaperInfoBean first = wt.gs.get(0);
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    NetworkInfo wifi = cm.getActiveNetworkInfo();
    // With no active network, the tap only shows the network tip; with Wi-Fi restored, the same
    // tap downloads.
    shadowOf(cm).setActiveNetworkInfo(null);
    click("com.jalmelio.widget.click.setwallpaper");
    assertEquals(app.getString(R.string.setting_network_tip), ShadowToast.getTextOfLatestToast());
    shadowOf(cm).setActiveNetworkInfo(wifi);
    click("com.jalmelio.widget.click.setwallpaper");
    File saved = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + first.getResid() + "@" + first.getTitle() + ".jpg");
    // The apply runs off the main thread; isUseWallpaper back at 0 together with the saved file
    // marks its end.
    AppTest.idleUntil("wallpaper applied", () -> WidgetTools.isUseWallpaper == 0 && saved.exists());
    assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    assertEquals(app.getString(R.string.apply_wallpaper_seccuss), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void localWallpaperAppliesAtOnceAndPagingStopsAtTheFirstPage() throws Exception {
    WidgetTools wt = click("com.jalmelio.widget.update");

    // a wallpaper already downloaded is applied at once, without a download
    WallpaperInfoBean second = wt.gs.get(1);
    try (FileOutputStream out = new FileOutputStream(
        JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + second.getResid() + "@" + second.getTitle() + ".jpg")) {
      // A small JPEG saved under the expected name makes item 1 count as already downloaded.
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // setwallpaper1 is the second slot, so with the window at 0 it picks gs.get(1).
    click("com.jalmelio.widget.click.setwallpaper1");
    // Already 0 without waiting, because a local apply finishes inside the click.
    assertEquals(0, WidgetTools.isUseWallpaper);
    assertEquals(app.getString(R.string.apply_wallpaper_seccuss), ShadowToast.getTextOfLatestToast());

    click("com.jalmelio.widget.click.prev"); // first window of the first page: stays
    assertEquals(0, wt.curIndex);
    assertEquals(app.getString(R.string.widget_top_tip), ShadowToast.getTextOfLatestToast());

    // Five clicks: 0 to 4, 8, 12, 16, and the fifth passes 16, the last window of 20 items, so
    // page 2 (10 items) loads at index 0.
    for (int window = 4; window <= 20; window += 4) { // past the fifth window: the next page
      click("com.jalmelio.widget.click.next");
    }
    assertEquals(2, wt.bean.getCurr_pageid());
    assertEquals(0, wt.curIndex);
    assertEquals(10, wt.gs.size());
    click("com.jalmelio.widget.click.prev"); // back: the last window of the page before
    assertEquals(1, wt.bean.getCurr_pageid());
    // Going back lands on the last window of page 1: 20 − 4 = 16.
    assertEquals(16, wt.curIndex);
    // Three clicks: 16 to page 2 at 0, then 4, then 8.
    for (int window = 20; window <= 28; window += 4) { // page 2 again, to its last window: items 8 and 9
      click("com.jalmelio.widget.click.next");
    }
    assertEquals(8, wt.curIndex);
    // Slot 2 at index 8 would be item 10, beyond page 2's 10 items; the tap must not leave
    // isUseWallpaper set.
    click("com.jalmelio.widget.click.setwallpaper2"); // an empty slot leaves the next tap free
    assertEquals(0, WidgetTools.isUseWallpaper);
    click("com.jalmelio.widget.click.next"); // past the last page the server answers page 1: a refresh keeps it
    click("com.jalmelio.widget.click.refresh");
    assertEquals(1, wt.bean.getCurr_pageid());
    assertEquals(20, wt.gs.size());
  }

  @Test
  public void downloadWritesTheWholeImageWhateverSizeTheBeanReports() throws Exception {
    // A bean whose stored completed size is 100, so download must still write every byte from the
    // start.
    WallpaperInfoBean w = new WallpaperInfoBean();
    w.setResid("101");
    w.setTitle("晨雾山川");
    w.setUrl(server.url + "img/w101.png");
    w.setCompelete_size(100); // left from an earlier transfer
    new BitmapWidgetImageLoadTask(app, null, w, "").download();
    // The file must match the bytes served at the bean's URL exactly.
    assertArrayEquals(new URL(w.getUrl()).openStream().readAllBytes(), Files.readAllBytes(
        new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + "101@晨雾山川.jpg").toPath()));
  }

  @Test
  public void aPageAskedForOfflineLeavesTheWidgetFree() throws Exception {
    click("com.jalmelio.widget.update");
    // Going offline after page 1 has loaded: the fifth next needs page 2, which has not been
    // fetched.
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    for (int window = 4; window <= 20; window += 4) { // past the fifth window: page 2, not loaded yet
      click("com.jalmelio.widget.click.next");
    }
    assertEquals(app.getString(R.string.setting_network_tip), ShadowToast.getTextOfLatestToast());
    // After the failed page request isLoading is back to false, so later taps are not ignored.
    assertFalse(WidgetTools.isLoading);
  }

  @Test
  public void closingAnActivityThatIsNotInstalledStartsNothing() {
    // The component names no installed package, so no activity may be started.
    ManageUtils.closeActivity(app, "com.example.none", "com.example.none.Main");
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void localThemesListTheDefaultThemeOnFirstLaunch() throws Exception {
    // With the theme folder and its files removed, the scan has to fall back to the default theme
    // and list it first.
    File themes = new File(JalmelioParam.JALMELIO_FOLDER_THEME); // first launch: no theme folder yet
    for (File f : themes.exists() ? themes.listFiles() : new File[0]) {
      f.delete();
    }
    themes.delete();
    AppTest.idleUntil("theme scan", () -> LocalThemeManager.getInstance().getUnitCount() > 0);
    assertEquals("default_theme", LocalThemeManager.getInstance().getLocalThemeList().get(0).getName());
  }
}
