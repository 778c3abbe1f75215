package com.android.foodmaterial;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.android.foodmaterial";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "defaultVersion";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "";
}
