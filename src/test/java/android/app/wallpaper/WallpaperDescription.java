package android.app.wallpaper;

/**
 * Stands in for the Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager names in
 * its method signatures: android-all 35 lacks it, so without it WallpaperManager cannot be used.
 */
public final class WallpaperDescription {}
