/*
 * Process-wide singleton that builds one PermissionRequestHandler and forwards each request to it;
 * getRequestHandler lets package code reach that same handler.
 */
package com.zalbezo.permission;

import android.content.Context;

public class PermissionRequester {

  private static PermissionRequester instance;
  private PermissionRequestHandler requestHandler;

  /**
   * Only the first call's context is used; contexts passed in later calls are ignored.
   */
  public static PermissionRequester getInstance(Context context) {
    if (instance == null) {
      synchronized (PermissionRequester.class) {
        if (instance == null) {
          instance = new PermissionRequester(context);
        }
      }
    }
    return instance;
  }

  private PermissionRequester(Context context) {
    // Keeping the application context means the singleton does not hold the first caller's
    // activity for as long as it lives.
    this.requestHandler = new PermissionRequestHandler(context.getApplicationContext());
  }

  public void request(PermissionOptions permissionOptions, PermissionListener listener) {
    if (permissionOptions == null) new NullPointerException("PermissionOptions is null...");
    if (listener == null) new NullPointerException("PermissionListener is null...");

    requestHandler.request(permissionOptions, listener);
  }

  PermissionRequestHandler getRequestHandler() {
    return requestHandler;
  }
}
