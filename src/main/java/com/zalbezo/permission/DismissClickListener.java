/*
 * View click handler that closes the owning PermissionDialog's materialDialog and does nothing
 * else.
 */
package com.zalbezo.permission;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

  final PermissionDialog owner;

  DismissClickListener(PermissionDialog owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    owner.materialDialog.dismiss();
  }
}
