/*
 * View click handler that asks the owning PermissionDialog to run its requestAgain step.
 */
package com.zalbezo.permission;

import android.view.View;

class ReRequestClickListener implements View.OnClickListener {

  final PermissionDialog owner;

  ReRequestClickListener(PermissionDialog owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    owner.requestAgain();
  }
}
