package com.smarx.notchlib.impl;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import java.lang.reflect.Method;

/**
 * What the makers' notch checks share.
 */
final class Notches {

    private Notches() {
    }

    /** A notch of the given size in the middle of the top edge. */
    static Rect centeredTop(Activity activity, int width, int height) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080 px screen and a 300 px notch give left 390 and right 690. An odd
        // difference drops the half pixel.
        int left = (screenWidth - width) / 2;
        return new Rect(left, 0, left + width, height);
    }

    static int dp(Activity activity, float dp) {
        // Truncates toward zero: 27 dp at density 2.75 is 74.25, which gives 74.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    /** Where the maker gives no size: the status bar strip along the top, which holds the notch. */
    static Rect statusBarStrip(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 24 dp when the platform dimen is absent.
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : dp(activity, 24);
        return new Rect(0, 0, activity.getResources().getDisplayMetrics().widthPixels, height);
    }

    /**
     * Makers without a notch switch draw a full-screen layout under the status bar, where the
     * notch is: the content is laid out from the top edge.
     */
    static void layoutUnderStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // ORs the flags in, so flags already set are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /** A system property through android.os.SystemProperties (hidden API); "" when unreadable. */
    static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // The second argument is the default returned for an unset key.
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
