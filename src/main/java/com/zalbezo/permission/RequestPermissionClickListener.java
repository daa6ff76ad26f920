/*
 * Dialog button handler that, on any button, hands the permissions captured at construction to the
 * handler's doRealRequest.
 */
package com.zalbezo.permission;

import android.content.DialogInterface;

class RequestPermissionClickListener implements DialogInterface.OnClickListener {

  final PermissionRequestHandler owner;
  final String[] permissions;

  RequestPermissionClickListener(PermissionRequestHandler owner, String[] permissions) {
    this.owner = owner;
    this.permissions = permissions;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    owner.doRealRequest(permissions);
  }

}
