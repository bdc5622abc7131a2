package com.dalsanex.mpmservices;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalsanex.mpmservices.marseille";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "marseille";
  public static final int VERSION_CODE = 144;
  public static final String VERSION_NAME = "1.9.9";
  // Fields from product flavor: marseille
  public static final String URL_BASE = "https://app.example/web/mobile/";
  public static final boolean ENABLE_AIX_CREATION = false;
  public static final String ENV_NAME = "";
}
