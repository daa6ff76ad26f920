/*
 * Runs when AndPermission reports denied permissions. It first calls onFail when a listener was
 * given, then picks a follow-up prompt. A permanently denied permission leads to
 * EyouSdk.showPermissionSettingDialog, which offers the system settings. Any other denial shows a
 * rationale dialog kept in the shared rationaleDialog field, whose button uses a
 * DismissClickListener built with this handler.
 */
package com.zalbezo.api;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 权限拒绝时的处理器
 */
@SuppressWarnings("WeakerAccess")
class PermissionDeniedHandler implements Action<List<String>> {

    final EyouSdk sdk;
    final OnPermissionListener listener;
    final Activity activity;

    PermissionDeniedHandler(EyouSdk sdk, OnPermissionListener listener, Activity activity) {

        this.sdk = sdk;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onAction(@NonNull List<String> permissions) {
        LogUtil.d("permissions" + permissions);
        // 权限申请失败回调
        if (listener != null)
            listener.onFail();
        // A permission the user has always denied can no longer be re-requested at runtime, so the
        // settings dialog is offered instead of the rationale.
        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
            // 用自定义的提示语。
            sdk.showPermissionSettingDialog(activity, permissions, listener);
        } else {
            sdk.rationaleDialog = new MaterialDialog(activity)
                    .setTitle(activity.getString(MResource.getIdByName(activity, "string", "permission_directions")))
                    .setMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_reason")))
                    .setCanceledOnTouchOutside(true)
                    .setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "permission_resume")), new DismissClickListener(this));
            sdk.rationaleDialog.show();
        }
    }
}
