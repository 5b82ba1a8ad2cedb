package com.jalmelio.wallpaper.shadows;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;

/** Replaces Robolectric's ShadowTabActivity (which returns a detached fake TabHost). */
@SuppressWarnings("deprecation")
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivityGroup {}
