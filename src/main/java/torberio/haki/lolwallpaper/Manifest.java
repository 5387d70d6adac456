package torberio.haki.lolwallpaper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Generated. The permission name is the app package followed by the C2D_MESSAGE suffix.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="torberio.haki.lolwallpaper.permission.C2D_MESSAGE";
  }
}
