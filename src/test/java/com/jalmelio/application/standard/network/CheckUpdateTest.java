/*
 * Drives the update flow against the server from AppTest. The automatic check at start shows the
 * offer dialog. Its download button shows a progress dialog and ends by starting the package
 * installer on the saved apk. After the version code is raised, the manual check reports the
 * newest version. Each step waits with AppTest.idleUntil until its condition holds.
 */
package com.jalmelio.application.standard.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.view.MyDialog;
import com.jalmelio.wallpaper.AppTest;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.ActivityMarketMainTest;
import com.jalmelio.wallpaper.activity.ActivityMarket_main;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import server.Server;

/** The update offer at start, its download and the installer; then the More row finds nothing newer. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {

  @Test
  public void offerDownloadInstallThenNewest() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Server server = AppTest.startServer();
    try {
      AppTest.startedBefore(app);
      ActivityMarket_main main = ActivityMarketMainTest.start(); // the automatic check (version 1, server offers 2)
      AppTest.idleUntil("offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
      AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals(app.getString(R.string.find_new_version), shadowOf(offer).getTitle());
      assertEquals("新版本：修复已知问题，浏览更流畅", shadowOf(offer).getMessage());

      offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // download
      AppTest.idleUntil("progress dialog", () -> ShadowDialog.getLatestDialog() instanceof MyDialog);
      Dialog progress = ShadowDialog.getLatestDialog();
      assertTrue(progress.findViewById(R.id.progress) != null);
      AppTest.idleUntil("installer", () -> shadowOf((Activity) main).peekNextStartedActivity() != null);
      Intent install = shadowOf((Activity) main).getNextStartedActivity();
      File apk = new File(JalmelioParam.JALMELIO_MARKET_UNPDATE + "jalmelioWapaper.apk");
      assertEquals(Intent.ACTION_VIEW, install.getAction());
      assertEquals(Uri.fromFile(apk), install.getData());
      assertEquals("application/vnd.android.package-archive", install.getType());
      // The file has the same length as the server's copy, so the whole apk was written before the
      // installer started.
      assertEquals(new File("stubs/server/data/pkg/jalmelioWapaper.apk").length(), apk.length());
      // The progress dialog is dismissed once the download ends.
      assertFalse(progress.isShowing());

      // installed: the More tab's row now finds nothing newer
      shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
      ActivityMarketMainTest.key(main, KeyEvent.KEYCODE_MENU);
      ActivityMarketMainTest.tab(main).findViewById(R.id.themetab_more_checkupdate).performClick();
      // The answer comes as a new alert, so the wait is for any dialog other than the offer.
      AppTest.idleUntil("answer", () -> ShadowAlertDialog.getLatestAlertDialog() != offer);
      assertEquals(app.getString(R.string.market_update_visition_isthenew),
          shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    } finally {
      // The server is stopped in finally so that a failed step does not leave it running for later
      // tests.
      server.stop();
    }
  }
}
