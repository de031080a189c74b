package com.torletix.news;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torletix.news";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 224;
  public static final String VERSION_NAME = "0.2.24";
  public static final boolean ONLINE = true;
  public static final String BASE_HOST = "https://newsportal.example/api/v1/%s";
}
