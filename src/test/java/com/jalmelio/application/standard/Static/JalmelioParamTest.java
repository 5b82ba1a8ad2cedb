/*
 * Robolectric tests of JalmelioParam and the classes around it. They check which files in the
 * wallpaper folder count as local wallpapers and in what orders, and how the timed-change and
 * notification alarms are armed and cancelled. They also check how saved images are found again
 * through AsyncImageLoader. Each test first builds its own files or preferences in the application
 * context.
 */
package com.jalmelio.application.standard.Static;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.AsyncImageSaver;
import com.jalmelio.application.standard.view.ExtendContentView;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

/** Rules of the shared core that the local tab, timed change and image loading rest on. */
@RunWith(RobolectricTestRunner.class)
public class JalmelioParamTest {

  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Creates an empty file along with its parent folders, and sets the modification time that the
   * local tab sorts by.
   */
  private static File file(String dir, String name, long modified) throws Exception {
    File f = new File(dir, name);
    f.getParentFile().mkdirs();
    f.createNewFile();
    f.setLastModified(modified);
    return f;
  }

  @Test
  public void localWallpapersSkipPartialDownloadsAndKeepTheirOrder() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    String dir = JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC;
    long noon = 1592222400000L; // 2020-06-15 12:00 UTC: the three files share one day anywhere
    File first = file(dir, "1@first.jpg", noon);
    File other = file(dir, "other.png", noon + 3600000);
    File second = file(dir, "2@second.jpg", noon + 7200000);
    // The .crdownload suffix marks a partial file, which must appear in neither the list nor the
    // count.
    file(dir, "3@part.jpg.crdownload", noon);

    // the local tab: newest first, resid@title parsed, mirrored into collection 16384
    new ExtendContentView(context).getFilterJalmelioWallper();
    List<String> shown = new ArrayList<>();
    for (WallpaperInfoBean bean : Wallpaper_DataSet.getInstance().getWallpaperCollection(16384).getWallpaperInfoBeans()) {
      shown.add(bean.getResid() + ":" + bean.getTitle());
    }
    // The order is newest first by the times set above. other.png has no @, so its resid is null
    // and its whole base name is the title.
    assertEquals(Arrays.asList("2:second", "null:other", "1:first"), shown);

    // one-change and timed change: a stable order, and the count that enables them
    assertEquals(Arrays.asList(first.getPath(), second.getPath(), other.getPath()),
        JalmelioParam.getSortFilterJalmelioWallper());
    assertEquals(3, JalmelioParam.getWallpaperNum(context));
  }

  @Test
  public void timedChangeAlarmIsTheBootReceiversAndTheNotificationAlarmIsArmedOnce() {
    // autoTime is in seconds, so 60 becomes an interval of 60000 ms.
    context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE).edit().putLong("autoTime", 60).commit();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    JalmelioParam.startAndStopAlarmService(context, true);
    ShadowAlarmManager.ScheduledAlarm clock = alarms.peekNextScheduledAlarm();
    // BootCopletedReceiver builds this PendingIntent, so each replaces or cancels the other's alarm
    assertEquals(PendingIntent.getBroadcast(context, 0, new Intent("ELITOR_CLOCK"), 0), clock.operation);
    assertEquals(60000, clock.interval);

    // Called twice but armed once, because the second matching PendingIntent replaces the first;
    // the clock alarm brings the count to 2.
    JalmelioParam.addotherAlter(context);
    JalmelioParam.addotherAlter(context);
    assertEquals(2, alarms.getScheduledAlarms().size());

    // Stopping cancels only the clock alarm; the notification alarm stays.
    JalmelioParam.startAndStopAlarmService(context, false);
    assertEquals(1, alarms.getScheduledAlarms().size());
    assertEquals("ELITOR_NOTIFYCATION",
        shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());
  }

  @Test
  public void savedImagesComeBackFromDiskThenFromMemory() {
    Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
    new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC).mkdirs();
    AsyncImageSaver.getInstance().saveImage(new BitmapDrawable(context.getResources(), bitmap), "wallpaper7@sea");

    String url = "http://127.0.0.1/img/sea.jpg/320";
    Drawable loaded = AsyncImageLoader.loadDrawbleFromMemoryAndCache(url, "wallpaper7@sea");
    assertEquals(20, ((BitmapDrawable) loaded).getBitmap().getWidth());
    // The second call is answered from memory by URL, so the name no longer matters and the same
    // object comes back.
    assertSame(loaded, AsyncImageLoader.loadDrawbleFromMemoryAndCache(url, "absent"));
    // A URL never loaded, paired with a name that has no file, gives null.
    assertNull(AsyncImageLoader.loadDrawbleFromMemoryAndCache("http://127.0.0.1/img/other.jpg", "absent"));
    // The wallpaper folder path does not contain the image folder path, so saved images stay out
    // of the local list.
    assertTrue(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC.indexOf(JalmelioParam.JALMELIO_FOLDER_THEME_PIC) < 0);
  }
}
