/*
 * View click handler that closes the owner's materialDialog and then kills the app's own process.
 */
package com.zalbezo.permission;

import android.os.Process;
import android.view.View;

class ExitAppClickListener implements View.OnClickListener {

  final PermissionDialog owner;

  ExitAppClickListener(PermissionDialog owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    owner.materialDialog.dismiss();
    Process.killProcess(Process.myPid());
  }
}
