/*
 * Runs the album tab end to end against a local HTTP server started by AppTest. It waits for the
 * first page of rows and checks the top row's description, its thumbnail and the header date. It
 * then scrolls to the end and drags to load a second page. Opening the tab again must show only
 * the first page. The server is stopped in finally, so a failed assertion does not leave it
 * running.
 */
package com.jalmelio.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.view.AsyncDrawable;
import com.jalmelio.wallpaper.AppTest;
import com.jalmelio.wallpaper.R;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.Server;

/** The album tab shows the server's albums with thumbnails and the date, and pages on scroll. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperAlbumActivityTest {

  @Test
  public void rowsFromTheServerThenTheNextPageOnScroll() throws Exception {
    Server server = AppTest.startServer();
    try {
      AppTest.startedBefore(RuntimeEnvironment.getApplication());
      Activity album = ActivityMarketMainTest.tab(ActivityMarketMainTest.start());
      ListView list = album.findViewById(R.id.list_view);
      // The list holds one header view plus the album rows, so a count of 5 means four rows of
      // page one have arrived.
      AppTest.idleUntil("first page", () -> list.getCount() == 1 + 4); // header + rows
      // Position 0 is the header, so position 1 is the first album row.
      AlbumInfoBean top = (AlbumInfoBean) list.getItemAtPosition(1);
      assertEquals("温暖回忆", top.getTitle()); // newest first
      // Child 1 is the first row's view only while the list is at the top, which holds until
      // setSelection below.
      View row = list.getChildAt(1);
      assertEquals(top.getDesc(), ((TextView) row.findViewById(R.id.market_album_descripe)).getText().toString());
      ImageView thumb = row.findViewById(R.id.market_album_item_imageview);
      // The thumbnail counts as loaded only when it is a BitmapDrawable and not an AsyncDrawable.
      AppTest.idleUntil("thumbnail", () -> thumb.getDrawable() instanceof BitmapDrawable
          && !(thumb.getDrawable() instanceof AsyncDrawable));
      Calendar made = Calendar.getInstance();
      // The create time is multiplied by 1000 to turn seconds into the milliseconds Calendar
      // takes; for example, 1592300000 becomes 1592300000000.
      made.setTimeInMillis(top.getCreate_time() * 1000);
      // Calendar.MONTH is zero-based, hence the +1, so a June date reads 6/16 and not 5/16.
      assertEquals((made.get(Calendar.MONTH) + 1) + "/" + made.get(Calendar.DAY_OF_MONTH), // the header's date
          ((TextView) album.findViewById(R.id.market_album_date_month)).getText() + "/"
              + ((TextView) album.findViewById(R.id.market_album_date_day)).getText());

      // Waiting for the last visible position makes sure the list has laid out its end before the
      // drag.
      list.setSelection(list.getCount() - 1);
      AppTest.idleUntil("scrolled down", () -> list.getLastVisiblePosition() == list.getCount() - 1);
      // The drag moves up 100 px, from y 300 to y 200.
      long t = SystemClock.uptimeMillis(); // a short drag at the end of the list
      list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
      list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
      list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
      AppTest.idleUntil("next page", () -> list.getCount() == 1 + 6);
      // Positions 1 to 4 were page one, so position 5 comes from the new page and must have a
      // different album id.
      assertNotEquals(top.getAlbum_id(), ((AlbumInfoBean) list.getItemAtPosition(5)).getAlbum_id());

      // The count must return to the header plus four rows, so the second page is not kept for a
      // new screen.
      ListView again = ActivityMarketMainTest.tab(ActivityMarketMainTest.start()).findViewById(R.id.list_view);
      AppTest.idleUntil("opened again", () -> again.getCount() > 1);
      assertEquals(1 + 4, again.getCount()); // page 1 once
    } finally {
      server.stop();
    }
  }
}
