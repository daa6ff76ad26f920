package com.smarx.notchlib.impl;

import android.app.Activity;
import android.graphics.Rect;

import com.smarx.notchlib.INotchScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * vivo (Funtouch OS, before API 28): android.util.FtFeature.isFeatureSupport(0x20) tells of the
 * notch, which vivo documents as 100 dp wide and 27 dp high in the middle of the top edge.
 */
public class VivoNotchScreen implements INotchScreen {

    private static final int NOTCH_IN_SCREEN = 0x00000020;

    @Override
    public boolean hasNotch(Activity activity) {
        try {
            Class<?> c = activity.getClassLoader().loadClass("android.util.FtFeature");
            // Off vivo the class is missing, and the caught exception yields false.
            return (Boolean) c.getMethod("isFeatureSupport", int.class).invoke(null, NOTCH_IN_SCREEN);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void getNotchRect(Activity activity, NotchSizeCallback notchSizeCallback) {
        List<Rect> rects = new ArrayList<Rect>();
        if (hasNotch(activity)) {
            // Example: at density 3.0 this is 300 x 81 px, which on a 1080 px wide screen spans
            // 390 to 690.
            rects.add(Notches.centeredTop(activity, Notches.dp(activity, 100), Notches.dp(activity, 27)));
        }
        notchSizeCallback.onResult(rects);
    }

    /**
     * vivo gives apps no notch switch: a full-screen layout under the status bar reaches the notch.
     */
    @Override
    public void setDisplayInNotch(Activity activity) {
        Notches.layoutUnderStatusBar(activity);
    }
}
