package com.smarx.notchlib.impl;

import android.app.Activity;
import android.graphics.Rect;

import com.smarx.notchlib.INotchScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Smartisan (before API 28): smartisanos.api.DisplayUtilsSmt.isFeatureSupport(0x1) tells of the
 * notch, as Smartisan documents it; it gives no size, so the notch is placed in the status bar strip.
 */
public class SmartisanNotchScreen implements INotchScreen {

    private static final int FEATURE_NOTCH = 0x00000001;

    @Override
    public boolean hasNotch(Activity activity) {
        try {
            Class<?> c = activity.getClassLoader().loadClass("smartisanos.api.DisplayUtilsSmt");
            // A missing class or method, or a null answer, counts as no notch.
            return (Boolean) c.getMethod("isFeatureSupport", int.class).invoke(null, FEATURE_NOTCH);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void getNotchRect(Activity activity, NotchSizeCallback notchSizeCallback) {
        List<Rect> rects = new ArrayList<Rect>();
        if (hasNotch(activity)) {
            // Exactly one rect when a notch is found, covering the full strip rather than the
            // notch itself.
            rects.add(Notches.statusBarStrip(activity));
        }
        notchSizeCallback.onResult(rects);
    }

    /**
     * Smartisan gives apps no notch switch: a full-screen layout under the status bar reaches it.
     */
    @Override
    public void setDisplayInNotch(Activity activity) {
        Notches.layoutUnderStatusBar(activity);
    }
}
