/*
 * Starts the settings activity under Robolectric and clicks its list rows by position. Row 0 is
 * the hue preference: its dialog must show, and moving the seek bar with id 2 must change the
 * preference's green component and the dialog's preview pixel. Row 1 is quick_settings, which must
 * then be saved as true in the default shared preferences.
 */
package org.jalmelio.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalmelio.wallpaper.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The live-wallpaper settings, hue's colour dialog and a kept setting. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

  @SuppressWarnings("deprecation")
  @Test
  public void hueOpensThreeColourBarsAndQuickSettingsIsKept() {
    SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    // Runs the work that setup posted to the main looper, so the list and its preferences exist
    // before they are read.
    shadowOf(Looper.getMainLooper()).idle();
    ListView list = settings.getListView();
    SeekBarPreference hue = (SeekBarPreference) settings.findPreference("hue");
    // A 1x1 preview in 0xffc80000, that is red 200, green 0 and blue 0, so the colour the dialog
    // shows can be read from a single pixel.
    hue.setImageView(Bitmap.createBitmap(new int[] {0xffc80000}, 1, 1, Bitmap.Config.ARGB_8888), 0);
    list.performItemClick(null, 0, 0); // hue
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("绿色", ((TextView) dialog.findViewById(R.dimen.market_main_more_helpgroup_size)).getText());
    ((SeekBar) dialog.findViewById(2)).setProgress(40);
    assertEquals(40f, hue.flowerColor_rgb[1], 0);
    ImageView preview = dialog.findViewById(R.dimen.market_themetab_top__padding_top);
    // 0xff642800 traced: red 0x64 is 100, half of the 0xc8 (200) set above; green 0x28 is the 40
    // just set on the bar; blue stays 0.
    assertEquals(0xff642800, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0)); // red halved, green 40

    // Row 1 is clicked after the dialog's checks; the saved value is then read from the same
    // shared preferences the activity uses.
    list.performItemClick(null, 1, 1); // quick_settings
    assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("quick_settings", false));
  }
}
