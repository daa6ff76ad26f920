/*
 * Answers notch queries and sets the window flag through ROM-specific classes, reached by
 * reflection with the activity's class loader. Any reflective failure is caught, whether the class
 * or method is absent or a value has the wrong type. In that case hasNotch gives false,
 * getNotchRect gives an empty list and setDisplayInNotch changes nothing.
 */
package com.smarx.notchlib.impl;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Window;
import android.view.WindowManager;

import com.smarx.notchlib.INotchScreen;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Huawei (EMUI, before API 28): com.huawei.android.util.HwNotchSizeUtil and LayoutParamsEx, as
 * Huawei documents them; off a Huawei ROM the classes are missing and the answer is "no notch".
 */
public class HuaweiNotchScreen implements INotchScreen {

    /** LayoutParamsEx flag that lets the window use the notch area. */
    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    @Override
    public boolean hasNotch(Activity activity) {
        try {
            Class<?> c = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = c.getMethod("hasNotchInScreen");
            // The static method is invoked with a null receiver; a null result would throw on
            // unboxing, and the catch turns that into false too.
            return (Boolean) hasNotchInScreen.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void getNotchRect(Activity activity, NotchSizeCallback notchSizeCallback) {
        List<Rect> rects = new ArrayList<Rect>();
        // The size is read only when the device reports a notch; otherwise the callback gets an
        // empty list.
        if (hasNotch(activity)) {
            try {
                Class<?> c = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                // The first two array entries are passed to Notches.centeredTop as its size
                // arguments; an array shorter than two throws and falls to the catch.
                int[] size = (int[]) c.getMethod("getNotchSize").invoke(null);
                rects.add(Notches.centeredTop(activity, size[0], size[1]));
            } catch (Exception e) {
                // When a notch is reported but its size cannot be read, the status bar strip from
                // Notches stands for the notch area.
                rects.add(Notches.statusBarStrip(activity));
            }
        }
        notchSizeCallback.onResult(rects);
    }

    @Override
    public void setDisplayInNotch(Activity activity) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Class<?> c = activity.getClassLoader().loadClass("com.huawei.android.view.LayoutParamsEx");
            // The wrapper is built around the window's own params object, and setAttributes(lp)
            // runs only after the flag is added, so the two steps must stay in this order.
            Object layoutParamsEx = c.getConstructor(WindowManager.LayoutParams.class).newInstance(lp);
            c.getMethod("addHwFlags", int.class).invoke(layoutParamsEx, FLAG_NOTCH_SUPPORT);
            window.setAttributes(lp);
        } catch (Exception e) {
            // Not a Huawei ROM: nothing to switch.
        }
    }
}
