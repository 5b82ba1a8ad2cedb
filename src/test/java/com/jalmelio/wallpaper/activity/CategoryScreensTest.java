/*
 * Tests the category home pager, the category wallpaper list, the label wallpaper list, the
 * notification entry points and retry after failed loads, all against a local server. Before each
 * test, the two wallpaper collections those lists fill are cleared, so each test pages from the
 * server instead of a previous test's pool. scrollToEnd and rowOpensDetail are reused by
 * AlbumScreensTest. rowOpensDetail checks that the detail screen resolves the same object the list
 * showed. The last test checks a page bean surviving a parcel round trip.
 */
package com.jalmelio.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.wallpaper.AppTest;
import com.jalmelio.wallpaper.R;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.Server;

/** Category home, category wallpaper list, label wallpaper list. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {
  private Server server;

  @Before
  public void setUp() throws Exception {
    server = AppTest.startServer();
    // These are the same tag sums that rowOpensDetail later checks for the category list and the
    // label list.
    for (int tag : new int[] {11 + 12288, 24576 + 1100}) {
      Wallpaper_DataSet.getInstance().getWallpaperCollection(tag).setWallpaperInfoBeans(null);
    }
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Scrolls to the last row and lets the list settle, as a fling to the end does. */
  static void scrollToEnd(ListView list) {
    // Selects the last row and lets layout run, then fires the idle scroll state by hand, since
    // that callback is what makes the list fetch its next page.
    list.setSelection(list.getAdapter().getCount() - 1);
    shadowOf(Looper.getMainLooper()).idle();
    shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
  }

  @Test
  public void categoryHomeSwipesAndOpensACategory() throws Exception {
    Wallpaper_Cate_Home_Activity home = Robolectric.buildActivity(Wallpaper_Cate_Home_Activity.class).setup().get();
    // Waits on the mood grid. By then the content grid is also filled, with 4 items.
    AppTest.idleUntil("categories", () -> home.moodGrid.getAdapter().getCount() == 3);
    assertEquals(4, home.contentGrid.getAdapter().getCount());
    ViewPager pager = home.findViewById(R.id.vPager);
    // The swipe goes down at x 300, moves five times by 50 px to x 50, and lifts after 60 ms. A
    // 250 px leftward drag turns the pager to item 1, and one second of idling lets the settle
    // animation finish.
    long t = SystemClock.uptimeMillis();
    pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
    for (int i = 1; i <= 5; i++) {
      pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 300 - 50 * i, 200, 0));
    }
    pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 200, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(1, pager.getCurrentItem());
    int selected = home.getResources().getColor(R.color.wallpaper_text_selected);
    assertEquals(selected, ((TextView) home.findViewById(R.id.fashion_text)).getCurrentTextColor());
    assertNotNull(home.findViewById(R.id.block).getAnimation()); // the cursor slides

    // The first fashion item opens the category list with tag 11 and index 1. Its labels arrive as
    // one string joined by "、".
    shadowOf(home.fashionGrid).performItemClick(0);
    Intent child = shadowOf(home).getNextStartedActivity();
    assertEquals(Wallpaper_Cate_Child_Activity.class.getName(), child.getComponent().getClassName());
    assertEquals(11, child.getIntExtra("tag", 0));
    assertEquals(1, child.getIntExtra("index", 0));
    assertEquals("简约", child.getStringExtra("title"));
    assertEquals("纯色、极简", child.getStringExtra("labels"));
    home.findViewById(R.id.mood_text).performClick(); // a tab moves the pager too
    assertEquals(2, pager.getCurrentItem());
  }

  static Intent labelIntent() { // as the category list sends it for its first label
    return new Intent(RuntimeEnvironment.getApplication(), Wallpaper_Cate_Label_Activity.class)
        .putExtra("index", 0).putExtra("tagid", 11).putExtra("label", "纯色");
  }

  /** The row the list shows at position is the one the wallpaper detail finds from the intent. */
  static void rowOpensDetail(Activity activity, ListView rows, int position, int tag) {
    shadowOf(rows).performItemClick(position);
    Intent open = shadowOf(activity).getNextStartedActivity();
    assertEquals(Wallpaper_Online_Detail_Activity.class.getName(), open.getComponent().getClassName());
    assertEquals(tag, open.getIntExtra("tag", 0));
    assertSame(rows.getAdapter().getItem(position),
        Wallpaper_DataSet.getInstance().getSoftItemFromCache(tag, open.getIntExtra("position", -1)));
  }

  @Test
  public void categoryListShowsLabelsAndPages() throws Exception {
    // Only two labels are given, so the third label button is left without a background or a click
    // handler.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Wallpaper_Cate_Child_Activity.class)
        .putExtra("tag", 11).putExtra("index", 1).putExtra("labels", "纯色、极简").putExtra("title", "简约");
    Activity child = AlbumScreensTest.start(Wallpaper_Cate_Child_Activity.class, intent);
    assertEquals("简约", AlbumScreensTest.text(child, R.id.page_title_text));
    Button[] labels = {child.findViewById(R.id.label_1), child.findViewById(R.id.label_2), child.findViewById(R.id.label_3)};
    assertEquals("纯色", labels[0].getText().toString());
    assertEquals("极简", labels[1].getText().toString());
    assertNull(labels[2].getBackground());
    assertFalse(labels[2].hasOnClickListeners());
    ListView rows = child.findViewById(R.id.list_view);
    AppTest.idleUntil("page 1", () -> rows.getAdapter().getCount() == 11);
    // A second screen on the same intent shows 11 rows at once, without waiting. Paging it then
    // adds 2 rows, and row 12 is the last one from page 2.
    Activity again = AlbumScreensTest.start(Wallpaper_Cate_Child_Activity.class, intent); // shown from the pool
    ListView pooled = again.findViewById(R.id.list_view);
    assertEquals(11, pooled.getAdapter().getCount());
    scrollToEnd(pooled);
    AppTest.idleUntil("page 2", () -> pooled.getAdapter().getCount() == 13);
    rowOpensDetail(again, pooled, 12, 11 + 12288);

    // The first screen's label button still works, and it sends that label's index, tag id and
    // text.
    labels[0].performClick();
    Intent label = shadowOf(child).getNextStartedActivity();
    assertEquals(Wallpaper_Cate_Label_Activity.class.getName(), label.getComponent().getClassName());
    assertEquals(0, label.getIntExtra("index", -1));
    assertEquals(11, label.getIntExtra("tagid", 0));
    assertEquals("纯色", label.getStringExtra("label"));
  }

  @Test
  public void labelListPages() throws Exception {
    Activity label = AlbumScreensTest.start(Wallpaper_Cate_Label_Activity.class, labelIntent());
    assertEquals("纯色", AlbumScreensTest.text(label, R.id.page_title_text));
    ListView rows = label.findViewById(R.id.list_view);
    AppTest.idleUntil("page 1", () -> rows.getAdapter().getCount() == 11);
    scrollToEnd(rows);
    AppTest.idleUntil("page 2", () -> rows.getAdapter().getCount() == 13);
    // Positions 0 to 10 came with page 1, so position 11 is a row loaded by page 2.
    rowOpensDetail(label, rows, 11, 24576 + 1100);
  }

  /** From a notification: type picks the page or list, the first page gives title and labels, back opens the main screen. */
  @Test
  public void notificationsOpenCategoryScreens() throws Exception {
    // Type "style" with value "11" opens the category list. The title and labels are not in the
    // intent, so they must come from the first page the server returns.
    Intent push = new Intent(RuntimeEnvironment.getApplication(), Wallpaper_Cate_Child_Activity.class)
        .putExtra("type", "style").putExtra("type_value", "11").putExtra("isNotifyCation", true);
    Activity child = AlbumScreensTest.start(Wallpaper_Cate_Child_Activity.class, push);
    ListView rows = child.findViewById(R.id.list_view);
    AppTest.idleUntil("page 1", () -> rows.getAdapter().getCount() == 11);
    assertEquals("简约", AlbumScreensTest.text(child, R.id.page_title_text));
    assertEquals("纯色", AlbumScreensTest.text(child, R.id.label_1));
    child.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertEquals(ActivityMarket_main.class.getName(),
        shadowOf(child).getNextStartedActivity().getComponent().getClassName());

    // Type "mood" with an empty value opens the category home already on page 2.
    push = new Intent(RuntimeEnvironment.getApplication(), Wallpaper_Cate_Home_Activity.class)
        .putExtra("type", "mood").putExtra("type_value", "").putExtra("isNotifyCation", true);
    Activity home = AlbumScreensTest.start(Wallpaper_Cate_Home_Activity.class, push);
    assertEquals(2, ((ViewPager) home.findViewById(R.id.vPager)).getCurrentItem());
    home.findViewById(R.id.theme_back_togrid).performClick();
    assertEquals(ActivityMarket_main.class.getName(),
        shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  /** Server down, no network, an item the server lacks: the screen offers a retry, which loads once all is back. */
  @Test
  public void failedLoadsOfferRetry() throws Exception {
    // The server has no album 99, so the detail screen ends on the retry text instead of a list.
    Intent push = new Intent(RuntimeEnvironment.getApplication(), Wallpaper_Album_Detail_Activity.class)
        .putExtra("type", "index").putExtra("type_value", "99").putExtra("isNotifyCation", true);
    Activity missing = AlbumScreensTest.start(Wallpaper_Album_Detail_Activity.class, push);
    String retry = missing.getString(R.string.click_and_refresh);
    AppTest.idleUntil("missing album", () -> retry.equals(AlbumScreensTest.text(missing, R.id.theme_fetch_loading)));

    // With the server stopped, the label list also ends on the retry text.
    server.stop();
    Activity label = AlbumScreensTest.start(Wallpaper_Cate_Label_Activity.class, labelIntent());
    AppTest.idleUntil("server down", () -> retry.equals(AlbumScreensTest.text(label, R.id.theme_fetch_loading)));
    ConnectivityManager cm = (ConnectivityManager) label.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Keeps the active network so it can be restored once the no-network case is checked.
    NetworkInfo online = cm.getActiveNetworkInfo();
    shadowOf(cm).setActiveNetworkInfo(null);
    // A retry with no network only shows the toast. It leaves the retry text in place and loads
    // nothing.
    label.findViewById(R.id.wait_layout).performClick();
    assertEquals("现在网断了，请检查一下您的网络呦!", ShadowToast.getTextOfLatestToast());
    assertEquals(retry, AlbumScreensTest.text(label, R.id.theme_fetch_loading));

    shadowOf(cm).setActiveNetworkInfo(online);
    // Reassigns the field so tearDown stops this new server rather than the one already stopped.
    server = AppTest.startServer();
    label.findViewById(R.id.wait_layout).performClick();
    ListView rows = label.findViewById(R.id.list_view);
    AppTest.idleUntil("retried", () -> rows.getAdapter().getCount() == 11);
  }

  @Test
  public void aWallpaperPageComesBackFromAParcel() {
    WallpaperPageInfoBean page = new WallpaperPageInfoBean();
    page.setWallpaperInfoBeans(new Group<WallpaperInfoBean>());
    page.setNextPageUrl("next");
    Parcel parcel = Parcel.obtain();
    page.writeToParcel(parcel, 0);
    // Rewinds the parcel to the start. Without this, reading would begin at the end of the written
    // data.
    parcel.setDataPosition(0);
    Object back = WallpaperPageInfoBean.CREATOR.createFromParcel(parcel);
    assertEquals("next", ((WallpaperPageInfoBean) back).getNextPageUrl());
  }
}
