package com.rallerel.imgo.cmyys;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rallerel.imgo.cmyys";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "4.1.0";
}
