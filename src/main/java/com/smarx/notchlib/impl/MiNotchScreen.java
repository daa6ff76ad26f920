package com.smarx.notchlib.impl;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Window;

import com.smarx.notchlib.INotchScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Xiaomi (MIUI, before API 28): the property ro.miui.notch is "1" on a notched screen, the size is
 * in the system dimens notch_width / notch_height, and Window.addExtraFlags lets the window use the
 * notch, as MIUI documents them.
 */
public class MiNotchScreen implements INotchScreen {

    /** addExtraFlags flags: use the notch in portrait and in landscape. */
    private static final int FLAG_NOTCH = 0x00000100 | 0x00000200 | 0x00000400;

    @Override
    public boolean hasNotch(Activity activity) {
        // The property reads "" when it is missing or unreadable, so non-MIUI devices answer
        // false.
        return "1".equals(Notches.systemProperty("ro.miui.notch"));
    }

    @Override
    public void getNotchRect(Activity activity, NotchSizeCallback notchSizeCallback) {
        List<Rect> rects = new ArrayList<Rect>();
        if (hasNotch(activity)) {
            // getIdentifier returns 0 for an absent dimen. If either dimen is absent, the status
            // bar strip is used.
            int widthId = activity.getResources().getIdentifier("notch_width", "dimen", "android");
            int heightId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
            if (widthId > 0 && heightId > 0) {
                rects.add(Notches.centeredTop(activity, activity.getResources().getDimensionPixelSize(widthId),
                        activity.getResources().getDimensionPixelSize(heightId)));
            } else {
                rects.add(Notches.statusBarStrip(activity));
            }
        }
        notchSizeCallback.onResult(rects);
    }

    @Override
    public void setDisplayInNotch(Activity activity) {
        try {
            // The addExtraFlags lookup fails where Window lacks it, and that failure is ignored.
            Window.class.getMethod("addExtraFlags", int.class).invoke(activity.getWindow(), FLAG_NOTCH);
        } catch (Exception e) {
            // Not a MIUI ROM: nothing to switch.
        }
    }
}
