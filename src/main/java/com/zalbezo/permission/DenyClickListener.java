/*
 * Dialog button handler that passes any button click straight to the owning
 * PermissionRequestHandler's deny method.
 */
package com.zalbezo.permission;

import android.content.DialogInterface;

class DenyClickListener implements DialogInterface.OnClickListener {

  final PermissionRequestHandler owner;

  DenyClickListener(PermissionRequestHandler owner) {
    this.owner = owner;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    owner.deny();
  }
}
