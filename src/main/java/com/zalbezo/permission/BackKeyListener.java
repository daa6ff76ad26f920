/*
 * Turns the first back-key press on a dialog into a call to the owner's showExitDialog.
 */
package com.zalbezo.permission;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

  final PermissionDialog owner;

  BackKeyListener(PermissionDialog owner) {
    this.owner = owner;
  }

  @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      owner.showExitDialog();
    }
    // False leaves the key unconsumed, so the dialog's default back handling still runs.
    return false;
  }
}
