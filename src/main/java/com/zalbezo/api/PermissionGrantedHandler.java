/*
 * Forwards a granted runtime permission request to the listener's onSuccess and does nothing when
 * no listener was given. The granted list itself is not inspected.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.yanzhenjie.permission.Action;

import java.util.List;

/**
 * 权限通过时的处理器
 */
@SuppressWarnings("WeakerAccess")
class PermissionGrantedHandler implements Action<List<String>> {

    final EyouSdk sdk;
    final OnPermissionListener listener;

    PermissionGrantedHandler(EyouSdk sdk, OnPermissionListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void onAction(List<String> permissions) {
        if (listener != null)
            listener.onSuccess();
    }
}
