/*
 * Checks the first-run guide's ViewFlipper paging. On the first page a rightward fling leaves it
 * in place. Three leftward flings reach the fourth page, where the enter button appears. Stepping
 * back hides the button again. Clicking it finishes the activity with RESULT_OK. The fling helper
 * is also used by the online detail test.
 */
package com.jalmelio.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;
import com.jalmelio.wallpaper.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide pages by fling and closes with RESULT_OK after the last page. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperGuideActivityTest {

  /**
   * Sends down, one midway move and up at y 200 within 20 ms; for example, fromX 300 and toX 50
   * passes x 175, a leftward fling that shows the next page.
   */
  static void fling(View view, float fromX, float toX) {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
  }

  @Test
  public void flingsThroughFourPagesThenEnters() {
    Activity guide = Robolectric.buildActivity(Wallpaper_Guide_Activity.class).setup().get();
    ViewFlipper flipper = guide.findViewById(R.id.launcher_preview);
    View enter = guide.findViewById(R.id.btn_in_launcher);
    // The guide has four pages, and the enter button starts hidden.
    assertEquals(4, flipper.getChildCount());
    assertEquals(View.GONE, enter.getVisibility());

    fling(flipper, 50, 300); // back on the first page: stays
    assertEquals(0, flipper.getDisplayedChild());
    // Each leftward fling moves to the next index, ending on index 3, the last page.
    for (int page = 1; page < 4; page++) {
      fling(flipper, 300, 50);
      assertEquals(page, flipper.getDisplayedChild());
    }
    assertEquals(View.VISIBLE, enter.getVisibility());
    // Going back to index 2 hides the button, and a forward fling to the last page shows it again.
    fling(flipper, 50, 300);
    assertEquals(2, flipper.getDisplayedChild());
    assertEquals(View.GONE, enter.getVisibility());
    fling(flipper, 300, 50);
    assertEquals(View.VISIBLE, enter.getVisibility());

    enter.performClick();
    assertTrue(guide.isFinishing());
    // The result code is read through Robolectric's shadow, since Activity has no public getter
    // for it.
    assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
  }
}
