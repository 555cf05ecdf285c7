package ru.melvono.kiozk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "uz.beeline.kiosk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "beelineUz";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "1.0.1";
  public static final boolean IS_TEST = false;
}
