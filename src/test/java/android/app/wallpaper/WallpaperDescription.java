package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which SDK 35 lacks: the
 * shadow doesn't load without it. Nothing here uses it.
 */
public final class WallpaperDescription {
}
