/*
 * Decides at startup whether to run a permission flow. The first init call stores the activity,
 * the listener and an optional permission array in static fields, then builds the singleton, whose
 * constructor runs showPermissionDialog; later init calls only replace those fields. On Android
 * 6.0+ with target SDK 23 or more, while the stored PermissionFail flag is true, it opens a
 * PermissionDialog; otherwise it reports success at once. onActivityResult rechecks the permission
 * tied to codes 300–302 and reports to the same listener.
 */
package com.zalbezo.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.yanzhenjie.permission.AndPermission;

public class EyouPermission {
    /**
     * Static state is shared by every static and instance method here; each init or
     * setResultListener call overwrites it, so callbacks reach the most recent listener.
     */
    private static Activity mActivity;
    private static String[] mpermission;
    private static EyouPermission instance;
    private PermissionDialog startSelectionDialog;
    private static OnPermissionListener onPermissionListener;

    /**
     * Fields are set before the instance check so that the constructor's showPermissionDialog sees
     * this call's values; once an instance exists, no dialog is shown again.
     */
    public static EyouPermission init(Activity activity, OnPermissionListener listener, String[] permission) {
        mActivity = activity;
        onPermissionListener = listener;
        mpermission = permission;
        if (instance == null) {
            synchronized (EyouPermission.class) {
                if (instance == null) {
                    instance = new EyouPermission();
                }
            }

        }
        return instance;
    }

    /**
     * Leaves mpermission as it was, which may be null and then selects the PermissionDialog
     * constructor without a permission array.
     */
    public static EyouPermission init(Activity activity, OnPermissionListener listener) {
        mActivity = activity;
        onPermissionListener = listener;
        if (instance == null) {
            synchronized (EyouPermission.class) {
                if (instance == null) {
                    instance = new EyouPermission();
                }
            }

        }
        return instance;
    }


    /**
     * Who hears the settings page's return (300–302) when it was opened by EyouSdk's settings dialog.
     */
    public static void setResultListener(Activity activity, OnPermissionListener listener) {
        mActivity = activity;
        onPermissionListener = listener;
    }

    public EyouPermission() {

        showPermissionDialog();

    }


    public void showPermissionDialog() {
        final int targetSdkVersion = mActivity.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {     //如果大于6.0的系统，则触发动态获取权限
            // PermissionFail defaults to true and is cleared only by a granted storage result in
            // onActivityResult, so the dialog keeps appearing until then.
            Boolean isFirstRequest = (Boolean) SharedPreferencesUtils.getParam(mActivity, "PermissionFail", true);
            if (isFirstRequest) {          //尚未记录过权限获取成功时才动态请求权限
                String channelname;
                // A missing eyouchannel value falls back to egoogle, which passes both checks
                // below.
                if (ZalbeZoUtil.getDatainfo(mActivity, "eyouchannel") == null) {
                    channelname = "egoogle";
                } else {
                    channelname = ZalbeZoUtil.getDatainfo(mActivity, "eyouchannel");
                }
                // For the other and huanp channels nothing is shown and no callback fires.
                if (channelname.equals("other")) {
                    return;
                }
                if (channelname.equals("huanp")) {
                    return;
                }
                // With no listener, neither dialog is created and nothing is reported.
                if (mpermission != null && onPermissionListener != null) {

                    startSelectionDialog = new PermissionDialog(mActivity, onPermissionListener, mpermission);

                } else {
                    if (onPermissionListener != null) {

                        startSelectionDialog = new PermissionDialog(mActivity, onPermissionListener);
                    }

                }
            } else { //已获取过权限，直接回调成功
                if (onPermissionListener != null) {
                    onPermissionListener.onSuccess();
                }
            }
        } else {
            if (onPermissionListener != null) {
                onPermissionListener.onSuccess();
            }
        }

    }


    /**
     * The caller must forward its activity result here; codes outside 300–302 fall through the
     * switch with no callback.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        LogUtil.d("有对应内存的权限" + requestCode);
        String[] storagePermissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        switch (requestCode) {

            case 300:
                // Both storage permissions must be granted; one missing counts as failure.
                if (!AndPermission.hasPermissions(mActivity, storagePermissions)) {

                    LogUtil.d("没有有对应的内存权限");
                    if (onPermissionListener != null) {
                        onPermissionListener.onFail();
                    }

                } else {
                    LogUtil.d("有对应内存的权限");
                    if (onPermissionListener != null) {
                        onPermissionListener.onSuccess();
                    }
                    // Only this storage success clears the flag; after it, showPermissionDialog
                    // reports success without asking.
                    SharedPreferencesUtils.setParam(mActivity, "PermissionFail", false);

                }
                break;
            // Camera and audio results report the outcome but leave PermissionFail unchanged.
            case 301:
                if (!AndPermission.hasPermissions(mActivity, Manifest.permission.CAMERA)) {

                    LogUtil.d("没有有对应相机的权限");
                    if (onPermissionListener != null) {
                        onPermissionListener.onFail();
                    }
                } else {
                    LogUtil.d("有对应的相机权限");
                    if (onPermissionListener != null) {
                        onPermissionListener.onSuccess();
                    }

                }
                break;
            case 302:
                if (!AndPermission.hasPermissions(mActivity, Manifest.permission.RECORD_AUDIO)) {

                    LogUtil.d("没有有对应录音的权限");
                    if (onPermissionListener != null) {
                        onPermissionListener.onFail();
                    }
                } else {
                    LogUtil.d("有对应的录音权限");
                    if (onPermissionListener != null) {
                        onPermissionListener.onSuccess();
                    }

                }
                break;
        }


    }

}
