/*
 * For every nested class of R, looks up each field's name in the apk's resources and asserts that
 * the committed constant equals the id found there. Names the apk lacks return 0 and are skipped.
 * The count of checked constants must end above zero, so a lookup that matches nothing fails
 * instead of passing empty.
 */
package com.jalmelio.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Guards the committed R.java: each constant whose resource is in the apk has the apk's id. */
@RunWith(RobolectricTestRunner.class)
public class RMatchesResourcesTest {
  @Test
  public void everyRConstantInTheApkResolvesToItsOwnName() throws Exception {
    Resources res = RuntimeEnvironment.getApplication().getResources();
    int checked = 0;
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field f : type.getDeclaredFields()) {
        String name = f.getName();
        int inApk = res.getIdentifier(name, type.getSimpleName(), "com.jalmelio.wallpaper");
        // R writes dotted style names with underscores, so a style that is not found is looked up
        // again with dots.
        if (inApk == 0 && type == R.style.class) {
          inApk = res.getIdentifier(name.replace('_', '.'), "style", "com.jalmelio.wallpaper");
        }
        if (inApk != 0) {
          assertEquals("R." + type.getSimpleName() + "." + name, f.getInt(null), inApk);
          checked++;
        }
      }
    }
    assertTrue("no R constant found in the apk", checked > 0);
  }
}
