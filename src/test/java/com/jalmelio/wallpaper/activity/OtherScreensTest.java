/*
 * Drives the market screens under Robolectric, with a local stub server started before each test
 * and stopped after it and external storage reported as mounted. The screens covered are the hot
 * and new lists in their tab group, the old category list with its wallpaper grid, the local
 * wallpaper grid, the detail pages these open, and the home channel list MainActivity reads. The
 * same tests check the download pieces these screens rest on: a unit's status saved and restored
 * through the database, the gallery adapter and image view loaders, long-press removal in the
 * download list, installing a downloaded package, and the resumable HTTP download. The helpers
 * chain together: click waits for rows and clicks one, started pops the intent that click sent,
 * and open checks the intent's target class and builds that activity. State passes between steps
 * through singletons such as Theme_DataSet and DownloadManager and through files in fixed folders,
 * so the order of steps inside a test matters.
 */
package com.jalmelio.wallpaper.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.jalmelio.application.standard.MainActivity;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.GalleryAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.AllChannelInfo;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;
import com.jalmelio.application.standard.database.ThemeDBHelper;
import com.jalmelio.application.standard.database.ThemeUnitRecord;
import com.jalmelio.application.standard.datapool.Theme_DataSet;
import com.jalmelio.application.standard.model.download.DownloadManager;
import com.jalmelio.application.standard.model.download.DownloadUnit;
import com.jalmelio.application.standard.model.download.DownloadUnit.UnitStatusEnum;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.application.standard.view.Themetab_DownloadListView;
import com.jalmelio.application.standard.model.download.Http;
import com.jalmelio.wallpaper.AppTest;
import com.jalmelio.wallpaper.R;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.IntStream;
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
import server.Server;

/** The screens no other screen starts, and the download status they rest on. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
  /**
   * Replaced inside hotAndNewRetryOnceAfterAFailedLoad when that test stops and restarts the
   * server, so tearDown stops whichever server is current.
   */
  private Server server;

  @Before
  public void setUp() throws Exception {
    server = AppTest.startServer();
    // Makes Environment.getExternalStorageState report mounted storage to the code that writes
    // pictures and packages.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Each call consumes one queued intent, so it must be read right after the click that sent it;
   * Robolectric returns null when none is queued.
   */
  static Intent started() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  static String title(Activity a) {
    return ((TextView) a.findViewById(R.id.theme_title)).getText().toString();
  }

  static void click(AdapterView<?> list, int position) throws Exception {
    // Rows arrive from the server on another thread, so this waits for an adapter with more than
    // position rows; for position 3 it needs at least 4. performItemClick with a null view then
    // runs the item click listener with id equal to position.
    AppTest.idleUntil("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
    list.performItemClick(null, position, position);
  }

  static <T extends Activity> T open(Class<T> type, Intent intent) {
    // Fails early when the intent targets a class other than the expected one, then runs the
    // activity through Robolectric's full setup lifecycle.
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  @Test
  public void hotListDetailPagesDownloadsAppliesSharesDeletesAndCancels() throws Exception {
    // The group shows one list at a time through its LocalActivityManager; hot is taken before
    // switching, so its grid can still be clicked later.
    ActivityMarket_Order_Group group = Robolectric.buildActivity(ActivityMarket_Order_Group.class).setup().get();
    Activity hot = group.getLocalActivityManager().getCurrentActivity();
    ((RadioGroup) group.findViewById(R.id.main_themetab_order_radio)).check(8);
    // Checking button id 8 makes the group show the new list, as the next assert proves. Row 3 of
    // that list then starts an intent carrying tag 4096.
    Activity newest = group.getLocalActivityManager().getCurrentActivity();
    assertTrue(newest instanceof ActivityMarket_Order_New);
    click(newest.findViewById(R.id.theme_shop_theme_list), 3);
    assertEquals(4096, started().getIntExtra("tag", 0));
    ((RadioGroup) group.findViewById(R.id.main_themetab_order_radio)).check(7);
    // Row 0 of the hot list, taken before the switch, opens the static detail page.
    click(hot.findViewById(R.id.theme_shop_theme_list), 0);
    ActivityMarket_Static_Wallpaper_Detail detail = open(ActivityMarket_Static_Wallpaper_Detail.class, started());
    // The detail page shows items of the cache under tag 4097 by index. Next and previous step
    // that index by one, so the title goes from item 0 to item 1 and back.
    ThemeItemInfo first = Theme_DataSet.getInstance().getSoftItemFromCache(4097, 0);
    assertEquals(first.getName(), title(detail));
    detail.findViewById(R.id.theme_next_goin).performClick();
    assertEquals(Theme_DataSet.getInstance().getSoftItemFromCache(4097, 1).getName(), title(detail));
    detail.findViewById(R.id.theme_pre_goin).performClick();
    assertEquals(first.getName(), title(detail));

    // download: the picture is fetched with a Range request and kept under its title
    File file = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + first.getFullName());
    // The apply button only exists once the download has ended, so the wait polls for it rather
    // than for the file.
    detail.findViewById(R.id.theme_apply).performClick();
    AppTest.idleUntil("download", () -> detail.findViewById(R.id.market_online_theme_apply) != null);
    assertTrue(file.length() > 0);
    ProgressBar progress = detail.findViewById(R.id.download_progress);
    assertEquals(100, progress.getProgress());
    detail.findViewById(R.id.market_online_theme_apply).performClick();
    // Robolectric's shadow WallpaperManager keeps the bitmap set for the system wallpaper, so a
    // non-null value shows that apply took effect.
    assertNotNull(shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    detail.findViewById(R.id.btn_online_share_wallpaper).performClick();
    // The share intent is wrapped as Intent.createChooser does it; the ACTION_SEND intent with the
    // subject travels in EXTRA_INTENT.
    Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(first.getName(), share.getStringExtra(Intent.EXTRA_SUBJECT));
    detail.findViewById(R.id.market_online_theme_delete).performClick();
    assertFalse(file.exists());

    // download again and cancel while the unit is still downloading
    Button download = detail.findViewById(R.id.theme_apply);
    download.performClick();
    // Polls at most 200 times at 20 ms, about 4 seconds, until the download has created its file.
    // The next click therefore lands while the unit is downloading, not before it starts.
    for (int i = 0; i < 200 && !file.exists(); i++) {
      Thread.sleep(20);
    }
    // While downloading, the same button reads as cancel. A click cancels, removes the partial
    // file and brings the download label back.
    assertEquals(detail.getString(R.string.shop_theme_cancel_name), download.getText().toString());
    download.performClick();
    assertFalse(file.exists());
    assertEquals(detail.getString(R.string.shop_theme_download_name), download.getText().toString());

    // opened again, hot and new show each theme once
    for (int tag : new int[] {4097, 4096}) {
      // Tag 4097 goes with the hot list and 4096 with the new list. Each newly built list must
      // hold no theme name twice, checked by comparing the distinct count with the size.
      Class<? extends Activity> type = tag == 4097 ? ActivityMarket_Order_Hot.class : ActivityMarket_Order_New.class;
      GridView grid = Robolectric.buildActivity(type).setup().get().findViewById(R.id.theme_shop_theme_list);
      AppTest.idleUntil("rows", () -> grid.getAdapter().getCount() > 0);
      java.util.List<ThemeItemInfo> themes = Theme_DataSet.getInstance().getThemeCollection(tag).getCurrentPageTheme();
      assertEquals(themes.size(), themes.stream().map(ThemeItemInfo::getName).distinct().count());
    }
  }

  @Test
  public void hotAndNewRetryOnceAfterAFailedLoad() throws Exception {
    for (Class<? extends Activity> type : java.util.List.of(ActivityMarket_Order_Hot.class, ActivityMarket_Order_New.class)) {
      server.stop(); // the first load fails
      ActivityController<? extends Activity> list = Robolectric.buildActivity(type).setup();
      TextView tip = list.get().findViewById(R.id.theme_fetch_loading);
      // A failed load turns the loading tip into the click-to-refresh prompt.
      AppTest.idleUntil("refresh prompt", () -> list.get().getString(R.string.click_and_refresh).equals(tip.getText().toString()));
      // The new server goes into the field so tearDown stops it.
      server = AppTest.startServer();
      // Retries once, then clicks again after a pause and resume while that retry is still
      // pending; the final check is that the page ends without repeated themes.
      list.get().findViewById(R.id.wait_layout).performClick();
      list.pause().resume(); // while the retry is on its way
      list.get().findViewById(R.id.wait_layout).performClick();
      // Waits until no GetCommonThread request thread is left, then drains the main looper so the
      // callbacks those threads posted run before the check.
      AppTest.idleUntil("requests ended", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof GetCommonThread));
      shadowOf(Looper.getMainLooper()).idle();
      java.util.List<ThemeItemInfo> themes = Theme_DataSet.getInstance().getThemeCollection(type == ActivityMarket_Order_Hot.class ? 4097 : 4096).getCurrentPageTheme();
      assertEquals(themes.size(), themes.stream().map(ThemeItemInfo::getName).distinct().count());
    }
  }

  @Test
  public void oldCategoryListOpensItsWallpapersAndTheStaticDetail() throws Exception {
    Activity categories = Robolectric.buildActivity(ActivityMarket_Theme_category.class).setup().get();
    AdapterView<?> rows = categories.findViewById(R.id.themetab_category_listview);
    // Drains the main looper so the category rows are laid out before getChildAt(0) reads the
    // first title.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("风景", ((TextView) rows.getChildAt(0).findViewById(R.id.themetab_category_title)).getText());
    click(rows, 0);
    Activity list = open(ActivityMarket_Cate_Detail_List.class, started());
    assertEquals("风景", ((TextView) list.findViewById(R.id.themetab_themetype_title)).getText());
    GridView grid = list.findViewById(R.id.themetab_theme_listgridview);
    // Waits for the four rows the category's first page brings.
    AppTest.idleUntil("rows", () -> grid.getCount() == 4);
    AtomicReference<Throwable> crash = new AtomicReference<>(); // past the one page: no thread dies
    Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    // Any uncaught exception from the paging request thread is recorded instead of reaching the
    // default handler. The earlier handler is put back once no request thread is left.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
    grid.setSelection(3);
    shadowOf(Looper.getMainLooper()).idle();
    // Selecting the last row and reporting SCROLL_STATE_IDLE to the grid's scroll listener is what
    // asks for another page.
    shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    AppTest.idleUntil("request ended", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof GetCommonThread));
    Thread.setDefaultUncaughtExceptionHandler(before);
    assertNull(crash.get());
    // The count stays at 4 after the extra request.
    assertEquals(4, grid.getCount());
    click(list.findViewById(R.id.themetab_theme_listgridview), 1);
    Activity detail = open(ActivityMarket_Static_Wallpaper_Detail.class, started());
    // Row 1 of the grid is item 1 of the cache under tag 12288, which carries the category the
    // list was opened for.
    ThemeItemInfo item = Theme_DataSet.getInstance().getSoftItemFromCache(12288, 1);
    assertEquals("风景", item.getCate());
    assertEquals(item.getName(), title(detail));
  }

  @Test
  public void localGridDetailPagesAppliesSharesAndDeletes() throws Exception {
    // Empties the picture folder and writes three 8x8 PNG files, so the local grid holds a.jpg,
    // b.jpg and c.jpg whatever earlier tests left there.
    File dir = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC);
    for (File f : dir.listFiles()) {
      f.delete();
    }
    for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
      try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
      }
    }
    ActivityController<AvctivityMarket_Theme_Static_Manage> grid =
        Robolectric.buildActivity(AvctivityMarket_Theme_Static_Manage.class).setup();
    AdapterView<?> cells = grid.get().findViewById(R.id.themetab_theme_listgridview);
    click(cells, 1);
    Activity detail = open(ActivityMarket_Theme_Static_Manage_Detail.class, started());
    // The local grid's items are the collection under tag 16384; the detail page opens on index 1
    // of it.
    ThemeItemInfo second = Theme_DataSet.getInstance().getThemeCollection(16384).getCurrentPageTheme().get(1);
    assertEquals(second.getName(), title(detail));
    // From index 1, next moves to index 2, the last of three items, where next is disabled.
    detail.findViewById(R.id.theme_next_goin).performClick();
    assertFalse(detail.findViewById(R.id.theme_next_goin).isEnabled());
    detail.findViewById(R.id.theme_pre_goin).performClick();
    assertEquals(second.getName(), title(detail));

    detail.findViewById(R.id.theme_apply).performClick();
    assertNotNull(shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    detail.findViewById(R.id.btn_share_wallpaper).performClick();
    assertEquals(Intent.ACTION_SEND, ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    // Delete finishes the page and removes the file. After pause and resume the grid reloads with
    // 2 of the 3 items.
    detail.findViewById(R.id.market_theme_delete).performClick();
    assertTrue(detail.isFinishing());
    assertFalse(new File(second.getThemeAbultePath()).exists());
    grid.pause().resume();
    assertEquals(2, cells.getAdapter().getCount());

    // opened past the last item: previous, apply and delete do nothing
    Activity past = Robolectric.buildActivity(ActivityMarket_Theme_Static_Manage_Detail.class,
        new Intent().putExtra("iscoming", 0).putExtra("positon", 2)).setup().get();
    // With two items left, position 2 is one past the last index 1. Clicking previous, apply and
    // delete there must keep the page open and leave the collection at 2 items.
    for (int id : new int[] {R.id.theme_pre_goin, R.id.theme_apply, R.id.market_theme_delete}) {
      past.findViewById(id).performClick();
    }
    assertFalse(past.isFinishing());
    assertEquals(2, Theme_DataSet.getInstance().getThemeCollection(16384).getCurrentPageTheme().size());
  }

  /** MainActivity as the program runs it, keeping what it is handed. */
  public static class HomeProbe extends MainActivity {
    /**
     * Null until MainActivity hands over its first bean; the test polls it.
     */
    AllChannelInfo home;

    @Override
    public void appendCachedData(BeanInterface t) {
      // super runs first, so MainActivity handles the data as usual before the probe keeps it.
      super.appendCachedData(t);
      home = (AllChannelInfo) t;
    }
  }

  @Test
  public void mainActivityReadsTheHomeChannelList() throws Exception {
    HomeProbe main = Robolectric.buildActivity(HomeProbe.class).setup().get();
    AppTest.idleUntil("home channels", () -> main.home != null);
    // The home list names three categories. The first category's URL and the hot URL are both
    // built on the stub server's base URL.
    assertEquals(3, main.home.getCateInfo().size());
    assertEquals(server.url + "theme?type=cate&cate=风景", main.home.getCateInfo().get(0).getUrl());
    assertEquals(server.url + "theme?type=hot", main.home.getHotCateinfo().getUrl());
  }

  static UnitStatusEnum restored(String resid) {
    // Reloads the stored units into DownloadManager's downloading list.
    DownloadManager.getInstance().addDownloadMissionFromDB();
    UnitStatusEnum state = null;
    // Keeps overwriting state, so the last unit in the list with this resid wins. The method
    // returns null when no unit has that resid.
    for (DownloadUnit unit : DownloadManager.getInstance().getDownloadingList()) {
      if (resid.equals(unit.getThemeItem().getResid())) {
        state = unit.getUnitState(); // the last one read
      }
    }
    return state;
  }

  private static DownloadUnit pictureUnit(String resid, String name) {
    ThemeItemInfo item = new ThemeItemInfo();
    item.setResid(resid);
    item.setName(name);
    item.setDynamic("0");
    // Only resid and name are set; dynamic "0" marks a picture, and the unit targets the theme
    // folder.
    return new DownloadUnit(item, JalmelioParam.JALMELIO_FOLDER_THEME);
  }

  @Test
  public void downloadStatusIsSavedAndRestored() {
    DownloadUnit unit = pictureUnit("901", "雨");
    unit.setUnitStatus(UnitStatusEnum.Downloading);
    unit.addToDB();
    // pause writes the paused state to the row. It is stored as the text "1", and the resid lands
    // in the cateid column.
    unit.pause();
    ThemeUnitRecord row = new ThemeDBHelper(RuntimeEnvironment.getApplication()).getDownloadUnitRecords().get(0);
    assertEquals("901", row.getCateid());
    assertEquals("1", row.getUnitStatus());

    unit.setUnitStatus(UnitStatusEnum.Downloading); // a download cut off by the end of the process
    unit.updateUnitStatusToDB();
    // A unit saved as downloading comes back paused, while a downloaded-not-installed unit comes
    // back unchanged.
    assertEquals(UnitStatusEnum.Pause, restored("901"));
    unit.setUnitStatus(UnitStatusEnum.DownloadNotInstall);
    unit.updateUnitStatusToDB();
    assertEquals(UnitStatusEnum.DownloadNotInstall, restored("901"));
  }

  @Test
  public void themeGalleryShowsCachedPreviewsAndSavesTwoOfThreeDownloaded() throws Exception {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    String pics = JalmelioParam.JALMELIO_FOLDER_THEME_PIC;
    new File(pics).mkdirs();
    for (String name : new String[] {"com_a_b1.jpg", "com_a_b2.jpg"}) {
      try (FileOutputStream out = new FileOutputStream(pics + name)) {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
      }
    }
    ProgressBar bar = new ProgressBar(a);
    // The last element is the package name. The two empty URLs are met by the two cached files, so
    // the adapter reports 2 at once and hides the bar.
    assertEquals(2, new GalleryAdapter(a, new String[] {"", "", "com.a.B"}, new Gallery(a), bar).getCount());
    assertEquals(View.GONE, bar.getVisibility());

    new File(pics + "com_a_c2.jpg").delete(); // three online pictures: each shown once, two saved
    String[] urls = {server.url + "img/a1.png", server.url + "img/a2.png", server.url + "img/a3.png", "com.a.C"};
    GalleryAdapter online = new GalleryAdapter(a, urls, new Gallery(a), new ProgressBar(a));
    AppTest.idleUntil("pictures", () -> online.getCount() == 3);
    // Three distinct drawables show that each URL was loaded into its own cell. com_a_c2.jpg
    // existing again shows that the second picture was saved.
    assertEquals(3, IntStream.range(0, 3).mapToObj(i -> ((ImageView) online.getView(i, null, null)).getDrawable()).distinct().count());
    assertTrue(new File(pics + "com_a_c2.jpg").exists());
  }

  @Test
  public void imageViewHidesItsSpinnerOnFailureAndCachesEachPictureUnderItsOwnUrl() throws Exception {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    ExtendsImageView view = new ExtendsImageView(a);
    ProgressBar spinner = new ProgressBar(a);
    view.setProgressBar(spinner);
    // A picture the server does not have must still end with the spinner hidden.
    view.loadImage(server.url + "img/none.png", "none", false, false);
    AppTest.idleUntil("spinner hidden", () -> spinner.getVisibility() == View.GONE);
    view.loadImage(server.url + "img/a1.png", "a1", false, false); // a second load before the first ends
    // Both URLs must end in the soft-reference cache, each under its own URL as the key.
    view.loadImage(server.url + "img/a2.png", "a2", false, false);
    AppTest.idleUntil("both cached", () -> AsyncImageLoader.getSoftReferenceImage(server.url + "img/a1.png") != null
        && AsyncImageLoader.getSoftReferenceImage(server.url + "img/a2.png") != null);
  }

  @Test
  public void downloadListShowsItsUnitsAndALongPressRemovesAWaitingOne() throws Exception {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    DownloadUnit unit = pictureUnit("902", "雪");
    unit.setUnitStatus(UnitStatusEnum.Planned);
    // The singleton list is cleared so the view shows only this one planned unit.
    DownloadManager.getInstance().getDownloadingList().clear();
    DownloadManager.getInstance().addUnit(unit);
    Themetab_DownloadListView list = new Themetab_DownloadListView(a, DownloadManager.getInstance().getDownloadingList());
    a.setContentView(list);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("雪", ((TextView) list.getChildAt(0).findViewById(R.id.TextView_download_softname)).getText());
    long now = SystemClock.uptimeMillis();
    // A down event left unanswered for one second of looper time becomes a long press, which opens
    // a confirm dialog. Its positive button removes the waiting unit from the adapter.
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, list.getAdapter().getCount());
  }

  @Test
  public void aDownloadedThemeStartsTheInstallerAndIsMarkedInstalledByItsPackage() throws Exception {
    ThemeItemInfo item = new ThemeItemInfo();
    item.setResid("902");
    item.setName("雨");
    item.setPackageName("com.example.rain");
    item.setLoadItemUrl(server.url + "pkg/theme1.apk");
    File apk = new File(JalmelioParam.JALMELIO_FOLDER_THEME + "theme1.apk");
    // The file is created under the name the download URL ends with. install starts an intent
    // whose data is this file's Uri.
    apk.createNewFile();
    DownloadUnit unit = new DownloadUnit(item, JalmelioParam.JALMELIO_FOLDER_THEME);
    unit.setUnitStatus(UnitStatusEnum.DownloadNotInstall);
    unit.install();
    assertEquals(Uri.fromFile(apk), started().getData());
    // Registering the package and broadcasting ACTION_PACKAGE_ADDED for it moves the unit, matched
    // by package name, to Installed.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.example.rain");
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.rain")));
    // Broadcast receivers run on the main looper, so it is drained before the state is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(UnitStatusEnum.Installed, unit.getUnitState());
    apk.delete();
  }

  @Test
  public void httpDownloadKeepsTheWholeFileReportsItsSizeAndFailsOnAnError() throws Exception {
    ThemeItemInfo item = new ThemeItemInfo();
    item.setDynamic("0"); // a picture: kept under the name given
    long[] total = new long[1];
    // total keeps the last full size the callback reports.
    ProgressCallBack callBack = (size, all, finished, theme) -> total[0] = all;
    File file = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + "part");
    File tmp = new File(file + ".tmp");
    byte[] whole = Files.readAllBytes(new File("stubs/server/data/pkg/theme1.apk").toPath());
    Files.write(tmp.toPath(), Arrays.copyOf(whole, 1000)); // resumed: the server sends the rest (206)
    // A result above zero means success and below zero failure. The full size is reported, and the
    // file holds the whole package after the 1000 bytes already in tmp.
    assertTrue(new Http().duandianxuchuan(file.getPath(), server.url + "pkg/theme1.apk", callBack, item) > 0);
    assertEquals(whole.length, total[0]);
    assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
    Files.write(tmp.toPath(), new byte[] {1, 2, 3}); // an answer that ignores Range is the whole file (200)
    // The hot-list URL answers 200, so the three tmp bytes are dropped and the file length equals
    // the reported size.
    assertTrue(new Http().duandianxuchuan(file.getPath(), server.url + "theme?type=hot", callBack, item) > 0);
    assertEquals(total[0], file.length());
    file.delete();
    assertTrue(new Http().duandianxuchuan(file.getPath(), server.url + "pkg/none.apk", callBack, item) < 0); // 404
    // A failed download leaves no file behind.
    assertFalse(file.exists());
    try (FileOutputStream out = new FileOutputStream(file)) {
      // HttpGetRequest writes into a stream the caller opens and closes, and reports the full size
      // through the same callback.
      new Http().HttpGetRequest(out, server.url + "pkg/theme1.apk", callBack, item);
    }
    assertEquals(whole.length, total[0]);
    file.delete();
    tmp.delete();
  }
}
