/*
 * Holds one app-specific permission name as a string constant.
 */
package com.example.king.kbwind;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.example.king.kbwind.permission.C2D_MESSAGE";
  }
}
