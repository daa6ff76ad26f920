/*
 * Reads notch areas from the platform DisplayCutout in the decor view's root window insets, and
 * opts the window into drawing into the short-edge cutout. With no insets or no cutout the result
 * is an empty list, never null.
 */
package com.smarx.notchlib.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.smarx.notchlib.INotchScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * API 28+: the platform's display cutout, read from the window insets of the decor view.
 */
@TargetApi(Build.VERSION_CODES.P)
public class AndroidPNotchScreen implements INotchScreen {

    @Override
    public boolean hasNotch(Activity activity) {
        // Before the decor view is attached its insets are null, so this reports no notch until
        // then.
        return !cutoutRects(activity.getWindow().getDecorView()).isEmpty();
    }

    /**
     * The insets exist once the decor view is attached; before that the answer waits for it.
     */
    @Override
    public void getNotchRect(Activity activity, final NotchSizeCallback notchSizeCallback) {
        final View decorView = activity.getWindow().getDecorView();
        // Non-null insets mean the view is attached, so the callback is answered synchronously.
        if (decorView.getRootWindowInsets() != null) {
            notchSizeCallback.onResult(cutoutRects(decorView));
        } else {
            // View.post before attachment holds the runnable until the view is attached; if the
            // insets are still null then, the callback gets an empty list.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    notchSizeCallback.onResult(cutoutRects(decorView));
                }
            });
        }
    }

    @Override
    public void setDisplayInNotch(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // SHORT_EDGES lets the window lay out into the cutout on the short screen edges;
        // setAttributes applies the changed params.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }

    private static List<Rect> cutoutRects(View decorView) {
        WindowInsets insets = decorView.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? new ArrayList<Rect>() : cutout.getBoundingRects();
    }
}
