package com.prilavio.vpsxprint;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hp.mobileconnector";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hpadvance";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "1.1.16";
}
