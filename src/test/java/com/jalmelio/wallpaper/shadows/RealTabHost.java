package com.jalmelio.wallpaper.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's ShadowTabHost (which only records TabSpecs and never starts tab activities). */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {}
