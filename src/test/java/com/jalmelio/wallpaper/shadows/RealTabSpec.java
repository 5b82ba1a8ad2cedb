package com.jalmelio.wallpaper.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Replaces Robolectric's ShadowTabSpec so setIndicator/setContent reach the real TabSpec. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {}
