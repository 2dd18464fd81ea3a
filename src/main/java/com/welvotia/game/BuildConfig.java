package com.welvotia.game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mjxxz.guanwang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gowan";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from build type: release
  public static final String login_background = "";
  public static final String splash_background = "";
  public static final boolean OPEN_CHECK_WINDOW_DEBUG = false;
}
