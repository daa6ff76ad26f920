// Stand-in for AndPermission 2.x's com.yanzhenjie.permission.AndPermission (its 2.0 API is not
// served here). It answers from the app's real grant state (Context.checkSelfPermission). A
// runtime request asks the system for the permissions still missing (Activity.requestPermissions);
// the system's permission screen pauses the activity, so the answer is read from the grant state
// when the activity resumes after that pause: all granted → onGranted with every requested
// permission, else onDenied with those still denied. (In a Robolectric run: grant or deny through
// the shadow application, then pause() and resume() the activity controller.)
// setting().start(code) opens the app's system settings page for a result with that code.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AndPermission {

    /** The request code of the stand-in's own permission requests. */
    public static final int REQUEST_CODE = 0x4150;

    private AndPermission() {
    }

    public static Options with(Activity activity) {
        return new Options(activity);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return denied(context, Arrays.asList(permissions)).isEmpty();
    }

    /** True when one of the denied permissions can no longer be asked for (the system would not show its screen). */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> denied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static final class Options {
        private final Activity activity;

        Options(Activity activity) {
            this.activity = activity;
        }

        public Runtime runtime() {
            return new Runtime(activity);
        }
    }

    public static final class Runtime {
        private final Activity activity;

        Runtime(Activity activity) {
            this.activity = activity;
        }

        public PermissionRequest permission(String... permissions) {
            return new PermissionRequest(activity, permissions);
        }

        public Setting setting() {
            return new Setting(activity);
        }
    }

    public static final class Setting {
        private final Activity activity;

        Setting(Activity activity) {
            this.activity = activity;
        }

        public void start(int requestCode) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static final class PermissionRequest {
        private final Activity activity;
        private final List<String> permissions;
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        PermissionRequest(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = Arrays.asList(permissions);
        }

        public PermissionRequest onGranted(Action<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public PermissionRequest onDenied(Action<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        public void start() {
            List<String> missing = denied(activity, permissions);
            if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                deliver();
                return;
            }
            activity.getApplication().registerActivityLifecycleCallbacks(new ReturnWatcher());
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }

        private void deliver() {
            List<String> stillDenied = denied(activity, permissions);
            if (stillDenied.isEmpty()) {
                if (granted != null) {
                    granted.onAction(new ArrayList<>(permissions));
                }
            } else if (denied != null) {
                denied.onAction(stillDenied);
            }
        }

        /** Waits for the activity to come back from the system's permission screen. */
        private final class ReturnWatcher implements Application.ActivityLifecycleCallbacks {
            private boolean paused;

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    paused = true;
                }
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity && paused) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    deliver();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        }
    }
}
