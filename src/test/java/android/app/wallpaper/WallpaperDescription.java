package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its methods, and SDK 35's
 * android-all lacks it, so WallpaperManager could not load. Only its name is needed.
 */
public final class WallpaperDescription {
}
