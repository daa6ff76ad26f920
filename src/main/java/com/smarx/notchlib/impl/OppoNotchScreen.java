package com.smarx.notchlib.impl;

import android.app.Activity;
import android.graphics.Rect;

import com.smarx.notchlib.INotchScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * OPPO (ColorOS, before API 28): the system feature com.oppo.feature.screen.heteromorphism, and the
 * notch's corners in the property ro.oppo.screen.heteromorphism ("left,top:right,bottom"), as OPPO
 * documents them.
 */
public class OppoNotchScreen implements INotchScreen {

    @Override
    public boolean hasNotch(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public void getNotchRect(Activity activity, NotchSizeCallback notchSizeCallback) {
        List<Rect> rects = new ArrayList<Rect>();
        if (hasNotch(activity)) {
            Rect rect;
            try {
                // Example: "324,0:756,80" splits on commas and colons into left 324, top 0, right
                // 756 and bottom 80.
                String[] corners = Notches.systemProperty("ro.oppo.screen.heteromorphism").split("[,:]");
                rect = new Rect(Integer.parseInt(corners[0].trim()), Integer.parseInt(corners[1].trim()),
                        Integer.parseInt(corners[2].trim()), Integer.parseInt(corners[3].trim()));
            } catch (Exception e) {
                // A missing property, fewer than four parts or a non-number all fall back to the
                // status bar strip.
                rect = Notches.statusBarStrip(activity);
            }
            rects.add(rect);
        }
        notchSizeCallback.onResult(rects);
    }

    /**
     * OPPO gives apps no notch switch: a full-screen layout under the status bar reaches the notch.
     */
    @Override
    public void setDisplayInNotch(Activity activity) {
        Notches.layoutUnderStatusBar(activity);
    }
}
