package com.weldero.photo.collage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * The permission name is prefixed with the application id, not this Java package name.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.pnr.photo.collage.permission.C2D_MESSAGE";
  }
}
