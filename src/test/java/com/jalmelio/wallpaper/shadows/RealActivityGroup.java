package com.jalmelio.wallpaper.shadows;

import android.app.ActivityGroup;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Replaces Robolectric's ShadowActivityGroup (fake getCurrentActivity) so the real code runs. */
@SuppressWarnings("deprecation")
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {}
