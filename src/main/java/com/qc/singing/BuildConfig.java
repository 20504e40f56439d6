package com.qc.singing;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qc.singing";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_360";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "1.5.8";
  public static final boolean enableTestMode = false;
}
