package com.zalbezo.permission;

import java.util.List;

/**
 * Answer of a PermissionRequester request: all granted, or the permissions still denied.
 */
public interface PermissionListener {

  /**
   * Called once all requested permissions are held, and always below API 23.
   */
  void onGranted();

  /**
   * Receives the permissions that are still not granted.
   */
  void onDenied(List<String> permissions);
}
