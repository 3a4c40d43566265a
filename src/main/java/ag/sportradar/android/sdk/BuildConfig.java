package ag.sportradar.android.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ag.sportradar.android.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "";
  public static final boolean SAPI_STAGING = false;
  public static final boolean DEBUG_FEED = false;
  public static final boolean ITF_TARGET = false;
  public static final boolean PVR_MODE = false;
}
