package com.melvovan.lightpdf;

public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.melvovan.lightpdfcloud";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "saas";
  public final static int VERSION_CODE = 143;
  public final static String VERSION_NAME = "2.11.27";
}
