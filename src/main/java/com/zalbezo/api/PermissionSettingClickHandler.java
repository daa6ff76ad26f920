/*
 * Handles the button of the permission settings dialog. It dismisses EyouSdk.permissionDialog and
 * opens the app settings with a request code picked from the first denied permission.
 */
package com.zalbezo.api;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * 打开权限设置的点击处理器
 */
@SuppressWarnings("WeakerAccess")
class PermissionSettingClickHandler implements View.OnClickListener {

    final EyouSdk sdk;
    final List permissions;
    final Activity activity;

    PermissionSettingClickHandler(EyouSdk sdk, List permissions, Activity activity) {
        this.sdk = sdk;
        this.permissions = permissions;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        sdk.permissionDialog.dismiss();
        // Only the first entry decides: CAMERA uses 301, RECORD_AUDIO uses 302 and anything else
        // uses 300. So a list starting with RECORD_AUDIO and then CAMERA gives 302.
        if (permissions.get(0).equals(Manifest.permission.CAMERA))
            sdk.openPermissionSetting(activity, 301);
        else if (permissions.get(0).equals(Manifest.permission.RECORD_AUDIO))
            sdk.openPermissionSetting(activity, 302);
        else
            sdk.openPermissionSetting(activity, 300);
    }
}
