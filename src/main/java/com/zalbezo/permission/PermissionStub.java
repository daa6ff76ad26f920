package com.zalbezo.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity PermissionRequestHandler starts to ask the system for permissions (a request needs
 * an activity, the handler holds only the application context); it hands every answer back to the
 * handler, which closes it. Declared in the manifest with a translucent theme.
 */
public class PermissionStub extends Activity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A recreated activity keeps waiting for the answer of the request already made.
    if (savedInstanceState == null) {
      PermissionRequester.getInstance(this).getRequestHandler().checkRationale(this);
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionRequester.getInstance(this).getRequestHandler().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    PermissionRequester.getInstance(this).getRequestHandler().onActivityResult(requestCode, resultCode, data);
  }
}
