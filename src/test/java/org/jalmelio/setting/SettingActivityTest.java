package org.jalmelio.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalmelio.wallpaper.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J34: the live-wallpaper settings, hue's colour dialog and a kept setting. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

  @SuppressWarnings("deprecation")
  @Test
  public void hueOpensThreeColourBarsAndQuickSettingsIsKept() {
    SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ListView list = settings.getListView();
    list.performItemClick(null, 0, 0); // hue
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("绿色", ((TextView) dialog.findViewById(R.dimen.market_main_more_helpgroup_size)).getText());
    ((SeekBar) dialog.findViewById(2)).setProgress(40);
    assertEquals(40f, ((SeekBarPreference) settings.findPreference("hue")).flowerColor_rgb[1], 0);

    list.performItemClick(null, 1, 1); // quick_settings
    assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("quick_settings", false));
  }
}
