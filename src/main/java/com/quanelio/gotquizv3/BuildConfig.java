package com.quanelio.gotquizv3;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
