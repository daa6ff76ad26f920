package com.zalbezo.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.zalbezo.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one request at a time: checks the grant state, and for what is missing starts PermissionStub,
 * the activity that shows the rationale, asks the system and opens the settings page.
 */
class PermissionRequestHandler {

  /**
   * The two codes tell apart the system's permission answer and the return from the settings page.
   */
  private static final int REQUEST_CODE_PERMISSION = 0x38;
  private static final int REQUEST_CODE_SETTING = 0x39;

  private Context context;
  private PermissionService service;
  private PermissionOptions options;
  PermissionListener permissionListener;
  private Activity activity;
  /**
   * Cleared at every check. It holds what the current request still lacks, and deny reports it.
   */
  private final List<String> deniedPermissions = new ArrayList<String>();

  PermissionRequestHandler(Context context) {
    this.context = context;
    this.service = new PermissionService();
  }

  /**
   * Replaces any earlier options and listener, so only one request is tracked at a time.
   */
  void request(PermissionOptions options, PermissionListener listener) {
    this.options = options;
    this.permissionListener = listener;
    checkSelfPermission();
  }

  private void checkSelfPermission() {
    deniedPermissions.clear();
    // Below API 23 permissions are granted at install.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      granted();
      return;
    }
    for (String permission : options.permissions) {
      if (service.checkPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
        deniedPermissions.add(permission);
      }
    }
    if (deniedPermissions.isEmpty()) {
      granted();
      return;
    }
    if (activity != null) {
      // Back from the settings page with something still missing: ask again from the same activity.
      checkRationale(activity);
    } else {
      // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity. Starting an
      // activity from a non-activity context without it throws.
      Intent intent = new Intent(context, PermissionStub.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  /**
   * Called by PermissionStub once it runs: explains first if the user denied before, else asks.
   */
  void checkRationale(Activity activity) {
    this.activity = activity;
    // A snapshot: the same array goes to the rationale button and to the system request.
    String[] permissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
    boolean rationale = false;
    for (String permission : permissions) {
      // One permission that needs an explanation is enough to show the rationale for all of them.
      rationale = rationale || service.shouldShowRationale(activity, permission);
    }
    if (rationale) {
      new AlertDialog.Builder(activity)
              .setMessage(options.rationaleMessage)
              .setCancelable(false)
              .setPositiveButton(options.resumeText, new RequestPermissionClickListener(this, permissions))
              .setNegativeButton(options.cancelText, new DenyClickListener(this))
              .show();
    } else {
      doRealRequest(permissions);
    }
  }

  void doRealRequest(String[] permissions) {
    service.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSION);
  }

  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode != REQUEST_CODE_PERMISSION) {
      return;
    }
    List<String> denied = new ArrayList<String>();
    // Each grantResults entry pairs with the permission at the same index.
    for (int i = 0; i < permissions.length; i++) {
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
        denied.add(permissions[i]);
      }
    }
    // Empty answers mean the request was interrupted: nothing was granted.
    if (permissions.length == 0) {
      denied.addAll(deniedPermissions);
    }
    if (denied.isEmpty()) {
      granted();
    } else {
      showFailedDialog(denied);
    }
  }

  /**
   * activity is set here, because this is only reached after checkRationale stored it.
   */
  private void showFailedDialog(List<String> denied) {
    new AlertDialog.Builder(activity)
            .setMessage(options.failedMessage)
            .setCancelable(false)
            .setNegativeButton(options.cancelText, new DeniedListClickListener(this, denied))
            .setPositiveButton(options.settingText, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                openSetting();
              }
            })
            .show();
  }

  private void openSetting() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.getPackageName(), null));
    // Started for a result, so coming back arrives in onActivityResult with REQUEST_CODE_SETTING
    // and the state is checked again.
    activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
  }

  /**
   * Back from the settings page: the grant state is read again.
   */
  void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any other code, or a request already finished (listener cleared), ends the flow without a
    // callback.
    if (requestCode != REQUEST_CODE_SETTING || options == null || permissionListener == null) {
      finish();
      return;
    }
    // activity is still set, so anything still missing goes back to checkRationale in the same
    // activity.
    checkSelfPermission();
  }

  /**
   * The rationale dialog's cancel: what is still missing is reported as denied.
   */
  void deny() {
    if (permissionListener != null) {
      permissionListener.onDenied(new ArrayList<String>(deniedPermissions));
    }
    finish();
  }

  private void granted() {
    LogUtil.d("permissions granted");
    if (permissionListener != null) {
      permissionListener.onGranted();
    }
    finish();
  }

  /**
   * Ends the request: closes PermissionStub and forgets the listener.
   */
  void finish() {
    // Clearing activity makes the next request start a fresh PermissionStub. Clearing the listener
    // means each request reports only once.
    if (activity != null) {
      activity.finish();
      activity = null;
    }
    permissionListener = null;
  }
}
