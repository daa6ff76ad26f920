/*
 * Dialog button handler that reports the captured denied permissions to the handler's listener, if
 * one is set, and then finishes the handler.
 */
package com.zalbezo.permission;

import android.content.DialogInterface;

import java.util.List;

class DeniedListClickListener implements DialogInterface.OnClickListener {

  final PermissionRequestHandler owner;
  final List deniedPermissions;

  DeniedListClickListener(PermissionRequestHandler owner, List deniedPermissions) {
    this.owner = owner;
    this.deniedPermissions = deniedPermissions;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (owner.permissionListener != null) {
      owner.permissionListener.onDenied(deniedPermissions);
    }
    // Finish runs even when no listener is set.
    owner.finish();
  }
}
