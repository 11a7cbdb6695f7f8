package com.daltelin.web;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean isDebug = false;
  public static final String applicationId = "com.daltelin.web";
  @Deprecated
  public static final String legacyApplicationId = "com.daltelin.web";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 3;
  public static final String versionName = "1.0.1";
  public static final String baseUrl = "https://portal.example/#/";
}
