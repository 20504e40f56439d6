/*
 * Holds the custom push-service permission name scoped to this package.
 */
package com.qc.singing;

public final class Manifest {
  public static final class permission {
    public static final String getuiServicePermission = "getui.permission.GetuiService.com.qc.singing";
  }
}
