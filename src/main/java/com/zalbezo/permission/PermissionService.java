package com.zalbezo.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

class PermissionService {

  /*
   * Check permission of context
   * @param context - context
   * @param permission - permission
   * @return int
   */
  int checkPermission(Context context, String permission) {
    try {
      // Reads the target SDK because the right check depends on both it and the device API level.
      int targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (targetSdkVersion >= Build.VERSION_CODES.M) {  // targetSdkVersion >= 23, check by ContextCompat.checkSelfPermission
          Log.i("AcpService", "targetSdkVersion >= Build.VERSION_CODES.M");
          return ContextCompat.checkSelfPermission(context, permission);
        }
        else {  // targetSdkVersion < 23, check by PermissionChecker
          // PermissionChecker also takes app-op restrictions into account, which matter for apps
          // targeting below API 23 on newer devices.
          return PermissionChecker.checkSelfPermission(context, permission);
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // Reached below API 23 or when the package lookup fails, where ContextCompat is enough.
    return ContextCompat.checkSelfPermission(context, permission);
  }

  /*
   * Request permissions
   * @param activity - activity
   * @param permissions - permissions
   * @param reqCode - request code
   */
  void requestPermissions(Activity activity, String[] permissions, int reqCode) {
    ActivityCompat.requestPermissions(activity, permissions, reqCode);
  }

  /*
   * If the user denies a permission request, should show some infomations to user.
   * @param activity - activity
   * @param permission - permission
   * @return boolean 
   */
  boolean shouldShowRationale(Activity activity, String permission) {
    // This is false on the very first request and after the user picks "don't ask again".
    boolean sr= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    Log.i("AcpService", "shouldShowRational = " + sr);
    return sr;
  }

}
