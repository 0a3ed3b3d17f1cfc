package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its signatures, and android-all 35
 * lacks it, so WallpaperManager can't load in tests at sdk 35. This empty class lets it load; nothing uses it.
 */
public final class WallpaperDescription {
}
