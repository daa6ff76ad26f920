/*
 * Entry point for notch handling. Each call builds a fresh INotchScreen chosen first by API level
 * and then by ROM checks in a fixed order, and delegates to it. getNotchInfo turns the
 * implementation's list of rects into a NotchScreenInfo. That info keeps its constructed values
 * when no implementation matches or the list is empty. The class holds no state beyond its eager
 * singleton instance.
 */
package com.smarx.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;

import com.smarx.notchlib.impl.AndroidPNotchScreen;
import com.smarx.notchlib.impl.HuaweiNotchScreen;
import com.smarx.notchlib.impl.MiNotchScreen;
import com.smarx.notchlib.impl.OppoNotchScreen;
import com.smarx.notchlib.impl.SmartisanNotchScreen;
import com.smarx.notchlib.impl.VivoNotchScreen;
import com.smarx.notchlib.utils.RomUtils;

import java.util.List;

/**
 * Picks the notch check of this device: the platform's display cutout on API 28+, else the maker's
 * own; on other devices there is no notch.
 */
public class NotchScreenManager {

    private static final NotchScreenManager instance = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return instance;
    }

    /**
     * The answer comes through the callback: hasNotch with the notch areas, or no notch.
     */
    public void getNotchInfo(Activity activity, final INotchScreen.NotchScreenCallback callback) {
        // info is final so the anonymous callback can fill it; depending on the implementation,
        // the caller is answered synchronously or later.
        final INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
        INotchScreen notchScreen = pickNotchScreen();
        if (notchScreen == null) {
            // With no implementation, the callback runs at once with the info as constructed.
            callback.onResult(info);
            return;
        }
        notchScreen.getNotchRect(activity, new INotchScreen.NotchSizeCallback() {
            @Override
            public void onResult(List<Rect> notchRects) {
                // Null and empty lists both count as no notch, leaving hasNotch and notchRects as
                // constructed.
                if (notchRects != null && !notchRects.isEmpty()) {
                    info.hasNotch = true;
                    info.notchRects = notchRects;
                }
                callback.onResult(info);
            }
        });
    }

    public void setDisplayInNotch(Activity activity) {
        INotchScreen notchScreen = pickNotchScreen();
        if (notchScreen != null) {
            notchScreen.setDisplayInNotch(activity);
        }
    }

    private static INotchScreen pickNotchScreen() {
        // API 28+ always takes the platform implementation, so the ROM checks only decide on older
        // devices, where the first matching check in this order wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new AndroidPNotchScreen();
        } else if (RomUtils.isHuawei()) {
            return new HuaweiNotchScreen();
        } else if (RomUtils.isOppo()) {
            return new OppoNotchScreen();
        } else if (RomUtils.isVivo()) {
            return new VivoNotchScreen();
        } else if (RomUtils.isXiaomi()) {
            return new MiNotchScreen();
        } else if (RomUtils.isSmartisan()) {
            return new SmartisanNotchScreen();
        }
        // null tells both callers to report no notch or skip the window change.
        return null;
    }
}
