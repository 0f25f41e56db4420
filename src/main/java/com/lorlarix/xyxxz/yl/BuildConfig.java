package com.lorlarix.xyxxz.yl;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
