package valdano.modulemenu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "valdano.modulemenu";
  public static final String BUILD_TYPE = "frames_family_release";
}
