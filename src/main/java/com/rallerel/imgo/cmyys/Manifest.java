/*
 * Holds the name of the app's custom push-message permission as a constant.
 */
package com.rallerel.imgo.cmyys;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.rallerel.imgo.cmyys.permission.JPUSH_MESSAGE";
  }
}
