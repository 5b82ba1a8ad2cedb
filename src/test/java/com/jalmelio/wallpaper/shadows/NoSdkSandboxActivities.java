package com.jalmelio.wallpaper.shadows;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ActivityThread.performLaunchActivity (used by LocalActivityManager.startActivity) asks whether
 * the intent targets an SDK-sandbox activity; under Robolectric that call NPEs (mSystemContext is
 * null) or hits an unimplemented IPackageManager method. No app of ours is an SDK sandbox activity.
 */
@Implements(
    className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
    isInAndroidSdk = false,
    minSdk = 34)
public class NoSdkSandboxActivities {
  /**
   * Always false, so launches through LocalActivityManager take the ordinary path. This shadow
   * applies only from SDK 34, per minSdk.
   */
  @Implementation
  protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
    return false;
  }
}
