package com.example;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.aistudio.avtechpdv.qrxz";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 251;
  public static final String VERSION_NAME = "2.4.11";
}
