package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's wallpaper shadow names this Android 36 class in a
 * method signature, and the SDK 35 runtime the tests use lacks it, so WallpaperManager cannot load.
 */
public final class WallpaperDescription {
}
