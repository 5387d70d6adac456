package android.app.wallpaper;

/**
 * Empty on purpose, for the runs under Robolectric only: Robolectric 4.18.1's WallpaperManager
 * shadow names this Android 16 class, which the SDK 35 jar lacks, so WallpaperManager would
 * throw NoClassDefFoundError without it.
 */
public final class WallpaperDescription {
}
