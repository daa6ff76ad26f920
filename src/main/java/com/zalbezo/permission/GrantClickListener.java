/*
 * Reports success to the owner's listener before dismissing its dialog; the owner's
 * permissionListener must be non-null at this point.
 */
package com.zalbezo.permission;

import android.view.View;

class GrantClickListener implements View.OnClickListener {

  final PermissionDialog owner;

  GrantClickListener(PermissionDialog owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    owner.permissionListener.onSuccess();
    owner.dialog.dismiss();
  }
}
