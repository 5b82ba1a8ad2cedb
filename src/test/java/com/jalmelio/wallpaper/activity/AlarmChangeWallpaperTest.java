/*
 * Drives the timed-change settings screen, reached by tapping the alarm row on the "more" tab, and
 * checks what it writes to the "jalmelio_wallpaper" preferences and which alarms
 * TimedChangeTest.alarms() reports. The single test runs its steps in order: switch on, pick an
 * interval, turn quiet hours off, switch off. Each step relies on the state the previous one left.
 */
package com.jalmelio.wallpaper.activity;

import static com.jalmelio.application.standard.service.TimedChangeTest.alarms;
import static com.jalmelio.application.standard.service.TimedChangeTest.wallpapers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;
import com.jalmelio.wallpaper.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The timed-change settings arm, re-arm and cancel the ELITOR_CLOCK alarm and keep the quiet hours. */
@RunWith(RobolectricTestRunner.class)
public class AlarmChangeWallpaperTest {

  @Test
  public void switchArmsIntervalRearmsQuietHoursToggleAndSwitchCancels() throws Exception {
    // Starts with no stored wallpapers, which is why switching on below still succeeds but shows
    // the download tip dialog.
    wallpapers(0);
    Activity more = Robolectric.buildActivity(ActivityMarket_Theme_More.class).setup().get();
    more.findViewById(R.id.themetab_more_alarm_change).performClick();
    // Replays the intent the more tab actually started, so the screen gets the same extras a real
    // tap would send.
    Activity alarm = Robolectric.buildActivity(ActivityMarket_More_Alarm_Change_Wallpaper.class,
        shadowOf(more).getNextStartedActivity()).setup().get();
    SharedPreferences prefs = alarm.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
    CheckBox quiet = alarm.findViewById(R.id.switch_setting_checkbox);

    alarm.findViewById(R.id.themetab_switch_alarm_layout).performClick();
    assertEquals(alarm.getString(R.string.alarm_open), ((TextView) alarm.findViewById(R.id.open_switch)).getText().toString());
    assertEquals("[ELITOR_CLOCK 21600000]", alarms()); // time_int[5]: six hours
    // no wallpapers yet: it still switches on, with a warning
    assertEquals(alarm.getString(R.string.please_tip_download), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

    alarm.findViewById(R.id.theme_choice_time_layout).performClick();
    AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
    // Item 0 is stored as timeNum 0 with autoTime 60, and the alarm is re-armed at 60000 ms, the
    // same 60 scaled by 1000.
    shadowOf(times).clickOnItem(0);
    times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The positive button's work is posted to the main looper, so it must run before the
    // preferences and alarms are read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, prefs.getInt("timeNum", -1));
    assertEquals(60, prefs.getLong("autoTime", 0));
    assertEquals("[ELITOR_CLOCK 60000]", alarms());

    alarm.findViewById(R.id.theme_auto_timeoff_layout).performClick();
    // The preference and the checkbox both flip, so the checkbox shown on screen mirrors the
    // stored value.
    assertFalse(prefs.getBoolean("autoTimeOff", true));
    assertFalse(quiet.isChecked());

    // A second tap on the same switch turns auto change off and cancels the alarm, leaving the
    // list empty.
    alarm.findViewById(R.id.themetab_switch_alarm_layout).performClick();
    assertFalse(prefs.getBoolean("autoChangeWallpaper", true));
    assertEquals("[]", alarms());
    alarm.findViewById(R.id.theme_choice_time_layout).performClick(); // inert while off
    // assertSame shows the tap built no new dialog, because the latest one is still the interval
    // dialog from before.
    assertSame(times, ShadowAlertDialog.getLatestAlertDialog());
  }
}
