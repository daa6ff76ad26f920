/*
 * Adapts PermissionListener callbacks for a PermissionDialog: a grant calls the dialog's
 * grantPermission, while a denial is only logged and triggers nothing else.
 */
package com.zalbezo.permission;

import com.zalbezo.tool.LogUtil;

import java.util.List;

class PermissionCallback implements PermissionListener {

  final PermissionDialog owner;

  PermissionCallback(PermissionDialog owner) {
    this.owner = owner;
  }

  @Override public void onGranted() {
    LogUtil.d("onGranted");
    owner.grantPermission();
  }

  @Override public void onDenied(List<String> deniedPermissions) {
    LogUtil.d("onDenied");
  }
}
