/*
 * Shows a non-cancelable permission prompt built from resources looked up by type and name through
 * MResource, and hands its back key and two buttons to listener objects that receive this
 * instance. grantPermission reports success to the OnPermissionListener, stores false under the
 * PermissionFail preference and dismisses the prompt. requestAgain asks PermissionRequester for
 * storage and phone-state permissions with localized texts. A MaterialDialog created alongside the
 * prompt serves as the exit confirmation. The constructors show the prompt immediately, so
 * creating an instance is enough to display it.
 */
package com.zalbezo.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

public class PermissionDialog {

    private Activity activity;
    /**
     * Set to null by dismissDialog, so a second dismissDialog call does nothing.
     */
    Dialog dialog;
    OnPermissionListener permissionListener;
    TextView closeButton;
    MaterialDialog materialDialog;
    private String[] permissions;
    DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);

    /**
     * Stores the permission names; initDialog then builds and shows the dialog before the
     * constructor returns.
     */
    public PermissionDialog(Activity activity, OnPermissionListener permissionListener, String[] permissions) {
        this.activity = activity;
        this.permissionListener = permissionListener;
        this.permissions = permissions;
        initDialog();
    }

    /**
     * Same as the three-argument constructor, with permissions left null.
     */
    public PermissionDialog(Activity activity, OnPermissionListener permissionListener) {
        this.activity = activity;
        this.permissionListener = permissionListener;
        initDialog();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void initDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity,"style","custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity,"style","dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // requestWindowFeature must come before setContentView, or Android throws, so the no-title
        // request precedes the layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity,"layout","dialog_permission_start"));
        // With cancelable off, back presses and outside touches do not dismiss the dialog, but key
        // events still reach keyListener first.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
        materialDialog = new MaterialDialog(activity);
        // The casts assume btn_next is a RelativeLayout and btn_close a TextView in that layout;
        // another view type throws ClassCastException, and a missing id gives null and a
        // NullPointerException.
        RelativeLayout requestButton = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity,"id","btn_next"));
        requestButton.setOnClickListener(new ReRequestClickListener(this));
        closeButton = (TextView)dialog.findViewById(MResource.getIdByName(activity,"id","btn_close"));
        closeButton.setOnClickListener(new GrantClickListener(this));
        dialog.show();

    }
    /**
     * The preference write and dismissal happen even when no listener was supplied.
     */
    public void grantPermission(){
        if (permissionListener != null){
            permissionListener.onSuccess();
        }
        SharedPreferencesUtils.setParam(activity, "PermissionFail", false);
        dismissDialog();
    }
    /**
     * 重新请求权限
     */
    private void requestPermissions() {
        // Each text is read from string resources by name at call time, so the prompts follow the
        // activity's current locale.
        PermissionRequester requester = PermissionRequester.getInstance(activity);
        PermissionOptions request = new PermissionOptions.Builder()
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .failedMessage(activity.getString(MResource.getIdByName(activity,"string","permission_message_permission_failed")))
                .cancelText(activity.getString(MResource.getIdByName(activity,"string","permission_cancel")))
                .settingText(activity.getString(MResource.getIdByName(activity,"string","permission_setting")))
                .rationaleMessage(activity.getString(MResource.getIdByName(activity,"string","permission_message_permission_rationale")))
                .resumeText(activity.getString(MResource.getIdByName(activity,"string","permission_resume")))
                .build();
        requester.request(request, new PermissionCallback(this));
    }

    /**
     * Does nothing if materialDialog is null; both buttons get listener objects holding this
     * instance.
     */
    final void showExitDialog() {
        if (materialDialog != null) {
            materialDialog.setCanceledOnTouchOutside(true)
                    .setTitle(activity.getString(MResource.getIdByName(activity,"string","exit_tip")))
                    .setMessage(activity.getString(MResource.getIdByName(activity,"string","exit_message")))
                    .setCanceledOnTouchOutside(true)
                    .setPositiveButton(activity.getString(MResource.getIdByName(activity,"string","exit_positive_button")),
                            new DismissClickListener(this))
                    .setNegativeButton(activity.getString(MResource.getIdByName(activity,"string","exit_negative_button")),
                            new ExitAppClickListener(this));
            materialDialog.show();
        }
    }

    /**
     * Gives other classes in this package access to the private requestPermissions.
     */
    final void requestAgain(){
        requestPermissions();
    }
}
