/*
 * Exercises the online wallpaper detail screen against the HTTP server that AppTest starts. The
 * screen is reached either by clicking a category list row or by seeding Wallpaper_DataSet with a
 * parsed label list and starting the detail directly. Effects on the server are checked through
 * its stats JSON, polled until a counter for a resid reaches the expected value. The tests cover
 * swiping, download and apply, collecting, comment paging and posting, sharing, the list's ends, a
 * stalled download and comment checks. Wallpaper_DataSet is a singleton that outlives tests, so
 * the tests use distinct collection keys.
 */
package com.jalmelio.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.CommentInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.dao.CollectDataDao;
import com.jalmelio.application.standard.dao.PingBaoDataDao;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.parsers.WallpaperInfoParser;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.wallpaper.AppTest;
import com.jalmelio.wallpaper.R;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.Server;

/** The online wallpaper detail screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperOnlineDetailActivityTest {
  private Server server;

  @Before
  public void setUp() throws Exception {
    server = AppTest.startServer();
    Settings.initSetting(RuntimeEnvironment.getApplication()); // as the main screen does first
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
  }

  @After
  public void tearDown() {
    // The server starts again in each setUp, so every test stops its own.
    server.stop();
  }

  private JSONObject stats() {
    try {
      // JSONException is rethrown unchecked so stats() can be called inside the idleUntil lambdas.
      return new JSONObject(JalmelioParam.getContent(server.url + "stats"));
    } catch (JSONException e) {
      throw new AssertionError(e);
    }
  }

  private void awaitCount(String action, String resid, int n) throws Exception {
    // For example, awaitCount("view", "112", 1) waits until the stats hold {"view":{"112":1}}.
    AppTest.idleUntil(action + " " + resid, () -> stats().optJSONObject(action).optInt(resid) == n);
  }

  private static String text(android.app.Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /** The category list (content, cateid) as the category home opens it, once its rows loaded. */
  private static Wallpaper_Cate_Child_Activity category(int cateid) throws Exception {
    // the pool outlives a test: drop rows an earlier test cached (their URLs name its server)
    Wallpaper_DataSet.getInstance().getWallpaperCollection(cateid + 12288).setWallpaperInfoBeans(null);
    // tag carries the cateid; the list caches its rows under cateid + 12288, so cateid 2 is read
    // back below as 12290.
    Bundle extras = new Bundle();
    extras.putInt("tag", cateid);
    extras.putInt("index", 0);
    Wallpaper_Cate_Child_Activity list = Robolectric.buildActivity(Wallpaper_Cate_Child_Activity.class,
        new Intent().putExtras(extras)).setup().get();
    ListView rows = list.findViewById(R.id.list_view);
    // More than two children means the header plus at least two rows are laid out.
    AppTest.idleUntil("rows", () -> rows.getChildCount() > 2);
    return list;
  }

  /** Clicks list row `row` (0 is the header) and starts the detail screen it asks for. */
  private static Wallpaper_Online_Detail_Activity clickRow(Wallpaper_Cate_Child_Activity list, int row) {
    ListView rows = list.findViewById(R.id.list_view);
    // The position and id passed are both the row index, the same value the listener gets for that
    // row.
    rows.performItemClick(rows.getChildAt(row), row, row);
    // The click only records the started intent, which is then launched by hand.
    return Robolectric.buildActivity(Wallpaper_Online_Detail_Activity.class,
        shadowOf(list).getNextStartedActivity()).setup().get();
  }

  /** The detail of item `position` of the label list, cached under `tag` as a list screen does. */
  private static Wallpaper_Online_Detail_Activity labelDetail(int tag, int position) {
    WallpaperInfoParser parser = new WallpaperInfoParser();
    parser.index = 5;
    Group<WallpaperInfoBean> beans = parser.parse(
        JalmelioParam.getContent(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_TAG + "山川")).getWallpaperInfoBeans();
    // The detail reads its beans from the collection under tag, so seeding it replaces opening a
    // list screen.
    Wallpaper_DataSet.getInstance().getWallpaperCollection(tag).setWallpaperInfoBeans(beans);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Wallpaper_Online_Detail_Activity.class)
        .putExtra("position", position).putExtra("tag", tag);
    return Robolectric.buildActivity(Wallpaper_Online_Detail_Activity.class, intent).setup().get();
  }

  private static void swipe(Wallpaper_Online_Detail_Activity d, float fromX, float toX) {
    WallpaperGuideActivityTest.fling(d.findViewById(R.id.theme_gallery), fromX, toX);
  }

  @Test
  public void showsWallpaperAndSwipesToTheNext() throws Exception {
    Wallpaper_Online_Detail_Activity d = clickRow(category(1), 1);
    assertEquals("极光之夜", text(d, R.id.theme_title));
    assertEquals("小蓝", text(d, R.id.wallpaper_author));
    assertEquals("风景·复古·快乐", text(d, R.id.wallpaer_desc));
    // Opening the detail posts one view for resid 112, the item in row 1.
    awaitCount("view", "112", 1);

    // A leftward swipe shows the next item, resid 111, which also gets one view.
    swipe(d, 300, 50);
    assertEquals("草原牧歌", text(d, R.id.theme_title));
    awaitCount("view", "111", 1);
    swipe(d, 50, 300);
    assertEquals("极光之夜", text(d, R.id.theme_title));
  }

  @Test
  public void downloadsThenAppliesTheWallpaper() throws Exception {
    // Cleared first, so the later assertTrue shows that this download set it.
    JalmelioParam.isLocalChange = false;
    Wallpaper_Online_Detail_Activity d = clickRow(category(2), 1);
    Button apply = d.findViewById(R.id.theme_apply);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    apply.performClick();
    assertEquals(d.getString(R.string.theme_shopmanage_nosdka), ShadowToast.getTextOfLatestToast());
    // With storage removed, the click only shows the toast; list row 1 is data index 0, because
    // row 0 is the header.
    assertEquals(0, Wallpaper_DataSet.getInstance().getSoftItemFromCache(2 + 12288, 0).getDownState()); // no download
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    apply.performClick();
    // The label changes to the apply text once the download has finished.
    AppTest.idleUntil("download", () -> apply.getText().toString().equals("设为壁纸"));
    assertTrue(new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + "119@屋檐麻雀.jpg").length() > 0);
    assertEquals(View.GONE, d.findViewById(R.id.download_progress).getVisibility());
    assertTrue(JalmelioParam.isLocalChange);
    awaitCount("download", "119", 1);

    WallpaperManager system = WallpaperManager.getInstance(d);
    int before = system.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
    // The second click applies the file, so the system wallpaper id must change.
    apply.performClick();
    assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
    assertNotEquals(before, system.getWallpaperId(WallpaperManager.FLAG_SYSTEM));
  }

  @Test
  public void collectsFromListRowsAndTheDetailButton() throws Exception {
    Wallpaper_Cate_Child_Activity list = category(3);
    CollectDataDao dao = new CollectDataDao(list);
    ImageView rowCollect = ((ListView) list.findViewById(R.id.list_view)).getChildAt(1)
        .findViewById(R.id.market_collect_image);
    rowCollect.performClick();
    // After collecting, the row shows the uncollect drawable and the DAO holds resid 125.
    assertEquals(R.drawable.wallpaper_uncollect_btn, shadowOf(rowCollect.getDrawable()).getCreatedFromResId());
    assertTrue(dao.checkHasItem("125"));
    awaitCount("collect", "125", 1);

    Wallpaper_Online_Detail_Activity d = clickRow(list, 1);
    Button collect = d.findViewById(R.id.collect_wallpaper);
    // The detail opened from the same row reads the collected state already set.
    assertEquals("已收藏", collect.getText().toString());
    // Each click toggles the state; the server count reaches 2 after the second collect.
    collect.performClick();
    assertEquals("收藏", collect.getText().toString());
    assertEquals(R.drawable.wallpaper_collect_detail_btn,
        shadowOf(collect.getCompoundDrawables()[0]).getCreatedFromResId());
    assertFalse(dao.checkHasItem("125"));
    collect.performClick();
    assertEquals("已收藏", collect.getText().toString());
    assertTrue(dao.checkHasItem("125"));
    awaitCount("collect", "125", 2);
  }

  @Test
  public void collectTableIsMadeWhenAnotherHelperOpenedTheSharedFileFirst() {
    new PingBaoDataDao(RuntimeEnvironment.getApplication()).getAllPingBaoData(); // the theme tab first
    // The check must return false without failing, which shows the collect table exists even
    // though the other DAO opened the shared database first.
    assertFalse(new CollectDataDao(RuntimeEnvironment.getApplication()).checkHaveCoupon());
  }

  @Test
  public void loadsTheNextCommentPageOnScroll() throws Exception {
    Wallpaper_Online_Detail_Activity d = labelDetail(90001, 5);
    assertEquals("晨雾山川", text(d, R.id.theme_title));
    ListView comments = d.findViewById(R.id.comment_listview);
    AppTest.idleUntil("first page", () -> comments.getCount() == 6); // header + 5
    // The listener is taken from the shadow and called with SCROLL_STATE_IDLE directly, after the
    // selection has moved to the end and the looper has laid it out.
    AutoLoadListener scroll = (AutoLoadListener) shadowOf(comments).getOnScrollListener();
    comments.setSelection(comments.getCount() - 1);
    shadowOf(Looper.getMainLooper()).idle();
    scroll.onScrollStateChanged(comments, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    // The second page adds two comments to the header and five.
    AppTest.idleUntil("next page", () -> comments.getCount() == 8); // + 2
    assertFalse(scroll.isLoading());
    // After the page arrives, the loading flag is cleared and the wait footer is hidden.
    assertEquals(View.GONE, d.findViewById(R.id.listwait_layout3).getVisibility());
  }

  @Test
  public void postsACommentAfterSigningIn() throws Exception {
    Wallpaper_Online_Detail_Activity d = labelDetail(90002, 0);
    ListView comments = d.findViewById(R.id.comment_listview);
    AppTest.idleUntil("comments", () -> comments.getAdapter() != null);
    ((EditText) d.findViewById(R.id.input_conmment_edit)).setText("好美的草原");
    d.findViewById(R.id.commit_comment_btn).performClick();

    // Committing without a sign-in starts the sign-in screen for a result.
    Intent login = shadowOf(d).getNextStartedActivityForResult().intent;
    OAuthV2AuthorizeWebView web = Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, login).setup().get();
    ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0).performClick();
    // The sign-in screen's result is passed back to the detail, and the looper is idled so the
    // detail handles it.
    shadowOf(d).receiveResult(login, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    shadowOf(Looper.getMainLooper()).idle();

    assertFalse(JalmelioParam.checkLoginTimeOut(d));
    AppTest.idleUntil("posted", () -> ((EditText) d.findViewById(R.id.input_conmment_edit)).length() == 0);
    // The new comment appears at position 1, just under the header, and the server stores it under
    // resid 111.
    assertEquals("好美的草原", ((CommentInfoBean) comments.getItemAtPosition(1)).getComment_content());
    AppTest.idleUntil("stored", () -> stats().optJSONObject("comments").optJSONArray("111") != null);
    assertEquals("好美的草原", stats().getJSONObject("comments").getJSONArray("111").get(0));
    assertEquals("", ((EditText) d.findViewById(R.id.input_conmment_edit)).getText().toString());
  }

  @Test
  public void sharesTheImageThroughTheChooser() throws Exception {
    Wallpaper_Online_Detail_Activity d = clickRow(category(4), 1);
    // The shared stream points at this cached picture, so the test waits until it exists before
    // clicking share.
    File cached = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + "wallpaper130@玫瑰花束");
    AppTest.idleUntil("picture cached", cached::exists);
    d.findViewById(R.id.share_online_wallpaper).performClick();
    Intent chooser = shadowOf(d).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/*", send.getType());
    assertEquals("玫瑰花束", send.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals(Uri.fromFile(cached), send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void swipeStopsAtBothEndsAndAMissingItemShowsTheError() {
    Wallpaper_Online_Detail_Activity d = labelDetail(90003, 0);
    // On item 0 a rightward swipe only shows the first-item toast and keeps the title.
    swipe(d, 50, 300);
    assertEquals("已经是第一张了", ShadowToast.getTextOfLatestToast());
    assertEquals("草原牧歌", text(d, R.id.theme_title));
    // Position 5 is the last item, so a leftward swipe stays put; position 6 has no item and shows
    // the load error.
    d = labelDetail(90003, 5);
    swipe(d, 300, 50);
    assertEquals("已经是最后一张了", ShadowToast.getTextOfLatestToast());
    assertEquals("晨雾山川", text(d, R.id.theme_title));
    d = labelDetail(90003, 6);
    assertEquals("加载失败，请返回重试", text(d, R.id.text_loading_err));
  }

  @Test
  public void downloadPausesAndFailsWhenTheServerGoesSilent() throws Exception {
    Wallpaper_Online_Detail_Activity d = labelDetail(90004, 1);
    Button apply = d.findViewById(R.id.theme_apply);
    View progress = d.findViewById(R.id.download_progress);
    // After the server stops, a plain ServerSocket takes its port; it queues connections but never
    // reads or writes, so the download stalls.
    server.stop();
    try (ServerSocket silent = new ServerSocket(URI.create(server.url).getPort(), 50, InetAddress.getLoopbackAddress())) {
      apply.performClick();
      // The state is read right after the click, before the label follows progress.
      int state = Wallpaper_DataSet.getInstance().getSoftItemFromCache(90004, 1).getDownState();
      assertTrue("downloading: " + state, state == 3 || state == 4); // the label follows on progress
      // A second click pauses: the label goes back to the download text and the progress bar is
      // hidden.
      apply.performClick();
      assertEquals("下载", apply.getText().toString());
      assertEquals(View.GONE, progress.getVisibility());
    }
    // Once the socket closes, the download fails, the label changes and no file is left behind.
    AppTest.idleUntil("failed", () -> apply.getText().toString().equals("下载壁纸"));
    assertFalse(new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + "110@秋日峡谷.jpg").exists());
  }

  @Test
  public void commentOverTheLimitIsCutAndAnEmptyOneIsRefused() {
    Wallpaper_Online_Detail_Activity d = labelDetail(90005, 2);
    EditText edit = d.findViewById(R.id.input_conmment_edit);
    // 140 characters fills the limit, so appending one more shows the toast and the text keeps its
    // 140 characters.
    String full = "好".repeat(140);
    edit.setText(full);
    edit.setSelection(140);
    edit.append("多");
    assertEquals("您输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
    assertEquals(full, edit.getText().toString());

    OAuthV2 signedIn = new OAuthV2();
    signedIn.setAccessToken("token");
    signedIn.setOpenid("openid");
    signedIn.setExpiresIn("604800");
    // A stored sign-in makes commit run the empty-text check instead of starting the sign-in
    // screen.
    JalmelioParam.setOAthorforPre(d, signedIn);
    edit.setText("");
    d.findViewById(R.id.commit_comment_btn).performClick();
    assertEquals("请输入评论哦～", ShadowToast.getTextOfLatestToast());
    // An empty comment starts no activity.
    assertEquals(null, shadowOf(d).getNextStartedActivity());
  }
}
