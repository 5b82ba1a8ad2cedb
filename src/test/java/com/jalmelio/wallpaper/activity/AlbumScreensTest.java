/*
 * Tests the album tab and the screens it leads to: album detail, album opened from a notification,
 * Weibo login and logout, and feedback. Each test runs against a local server from
 * AppTest.startServer, which is stopped afterwards. Before each test, the cached album info for
 * collection 20483 is cleared so the detail screen fetches it again instead of reusing what an
 * earlier test loaded. The static helpers albumTab, start and text are shared with
 * CategoryScreensTest.
 */
package com.jalmelio.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.datapool.Album_DataSet;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.wallpaper.AppTest;
import com.jalmelio.wallpaper.R;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.umeng.fb.UMFeedbackService;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.Server;

/** Album detail, Weibo login / logout, feedback: from the album tab. */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {
  private Server server;

  @Before
  public void setUp() throws Exception {
    server = AppTest.startServer();
    Album_DataSet.getInstance().getAlbumCollection(20483).setAlbumInfoBean(null);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Returns only once the list holds more than one row, since callers click position 1.
   */
  static Activity albumTab() throws InterruptedException {
    Activity album = Robolectric.buildActivity(Wallpaper_Album_Activity.class).setup().get();
    ListView list = album.findViewById(R.id.list_view);
    AppTest.idleUntil("albums", () -> list.getAdapter().getCount() > 1);
    return album;
  }

  static Activity start(Class<? extends Activity> type, Intent intent) {
    // Fails on a navigation to the wrong screen before building it, rather than building whatever
    // the intent names.
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void albumRowOpensItsWallpapers() throws Exception {
    Activity album = albumTab();
    shadowOf((ListView) album.findViewById(R.id.list_view)).performItemClick(1); // newest album, id 6
    Activity detail = start(Wallpaper_Album_Detail_Activity.class, shadowOf(album).getNextStartedActivity());
    ListView rows = detail.findViewById(R.id.list_view);
    assertEquals("温暖回忆", text(detail, R.id.page_title_text));
    AppTest.idleUntil("wallpapers", () -> rows.getAdapter().getCount() == 3); // header + 2
    assertEquals("那些温暖的瞬间", text(detail, R.id.wallpaper_author_say));
    assertEquals("小蓝", text(detail, R.id.wallpaper_author_name));

    // Position 2 is the second wallpaper, after the header row.
    shadowOf(rows).performItemClick(2);
    Intent open = shadowOf(detail).getNextStartedActivity();
    assertEquals(Wallpaper_Online_Detail_Activity.class.getName(), open.getComponent().getClassName());
    WallpaperInfoBean shown = (WallpaperInfoBean) rows.getAdapter().getItem(2);
    // The detail screen receives only a tag and a position. assertSame proves these resolve
    // through the data set's cache to the very object the row displayed.
    assertSame(shown, Wallpaper_DataSet.getInstance()
        .getSoftItemFromCache(open.getIntExtra("tag", 0), open.getIntExtra("position", -1)));
  }

  /** Opened from a notification (type "index"): pages until the last, and back opens the main screen. */
  @Test
  public void albumFromNotificationPagesToTheEnd() throws Exception {
    // Built the way a push builds it: type "index" picks the album screen, type_value gives the
    // album, and the flag marks it as opened from a notification.
    Intent push = new Intent(RuntimeEnvironment.getApplication(), Wallpaper_Album_Detail_Activity.class)
        .putExtra("type", "index").putExtra("type_value", "1").putExtra("isNotifyCation", true);
    Activity detail = start(Wallpaper_Album_Detail_Activity.class, push);
    ListView rows = detail.findViewById(R.id.list_view);
    AppTest.idleUntil("page 1", () -> rows.getAdapter().getCount() == 11);
    assertEquals("山水之间", text(detail, R.id.page_title_text));
    // Page 1 fills 11 rows and the second page adds 2. A further scroll to the end loads nothing
    // and shows the end-of-list toast instead.
    CategoryScreensTest.scrollToEnd(rows);
    AppTest.idleUntil("page 2", () -> rows.getAdapter().getCount() == 13);
    CategoryScreensTest.scrollToEnd(rows);
    assertEquals("咚,到底啦！更多精彩图片敬请期待～", ShadowToast.getTextOfLatestToast());

    // Because the screen was opened from a notification, back both finishes it and starts the main
    // screen.
    detail.findViewById(R.id.theme_back_togrid).performClick();
    assertTrue(detail.isFinishing());
    assertEquals(ActivityMarket_main.class.getName(),
        shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
  }

  /**
   * Waits for a popup other than before, so the logout call does not return the stale login popup
   * that is still the latest one.
   */
  private static PopupWindow popup(Activity album, PopupWindow before) throws InterruptedException {
    album.findViewById(R.id.market_wallpaper_login_btn).performClick();
    AppTest.idleUntil("popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
    return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
  }

  /**
   * Identifies the user header by the drawable resource it was created from: normal when logged
   * out, selected when logged in.
   */
  private static int header(Activity album) {
    return shadowOf(((ImageView) album.findViewById(R.id.user_header)).getDrawable()).getCreatedFromResId();
  }

  @Test
  public void weiboLoginThenLogout() throws Exception {
    SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    // Keeps the controller so the result can be delivered between pause and resume, in the order
    // Android uses when an activity returns a result.
    ActivityController<Wallpaper_Album_Activity> controller =
        Robolectric.buildActivity(Wallpaper_Album_Activity.class).setup();
    Activity album = controller.get();
    assertEquals(R.drawable.market_album_user_header_normal, header(album));
    PopupWindow login = popup(album, null);
    View content = login.getContentView();
    assertEquals(album.getString(R.string.market_tencent_login_text),
        ((TextView) content.findViewById(R.id.tencent_login_text)).getText().toString());
    content.findViewById(R.id.login_popupwindow).performClick();

    Intent authorize = shadowOf(album).getNextStartedActivityForResult().intent;
    Activity webView = start(OAuthV2AuthorizeWebView.class, authorize);
    ((ViewGroup) webView.findViewById(android.R.id.content)).getChildAt(0).performClick();
    controller.pause();
    shadowOf(album).receiveResult(authorize, shadowOf(webView).getResultCode(), shadowOf(webView).getResultIntent());
    controller.resume();
    assertTrue(user.getBoolean("is_login", false));
    // The profile arrives asynchronously after login, so this waits for the stored nickname rather
    // than reading it at once.
    AppTest.idleUntil("profile", () -> user.getString("nick", "").startsWith("user_"));
    assertEquals(R.drawable.market_album_user_header_selected, header(album));

    // The same header button now opens the logout popup, and its row logs out.
    PopupWindow logout = popup(album, login);
    logout.getContentView().findViewById(R.id.login_popupwindow).performClick();
    assertFalse(user.getBoolean("is_login", true));
    assertEquals(R.drawable.market_album_user_header_normal, header(album));
  }

  @Test
  public void feedbackFromAlbumTabAndMoreRow() throws Exception {
    // The two entry points pair by index with the buttons below: the album tab's button and the
    // more tab's feedback row.
    Activity[] from = {Robolectric.buildActivity(Wallpaper_Album_Activity.class).setup().get(),
        Robolectric.buildActivity(ActivityMarket_Theme_More.class).setup().get()};
    int[] button = {R.id.market_album_to_category, R.id.themetab_more_feedback};
    for (int i = 0; i < 2; i++) {
      from[i].findViewById(button[i]).performClick();
      Activity feedback = start(UMFeedbackService.FeedbackActivity.class, shadowOf(from[i]).getNextStartedActivity());
      EditText email = feedback.findViewById(R.id.feedback_email);
      email.setText("user" + i + "@example.com");
      ViewGroup form = (ViewGroup) email.getParent();
      // The send control has no id of its own, so it is found as the view right after the email
      // field in the same parent.
      form.getChildAt(form.indexOfChild(email) + 1).performClick(); // send
      // Reads the last recorded send. Its second element is the map holding the email entered
      // above.
      Map<?, ?> remark = (Map<?, ?>) UMFeedbackService.sent.get(UMFeedbackService.sent.size() - 1)[1];
      assertEquals("user" + i + "@example.com", remark.get("email"));
    }
  }
}
