/*
 * Matches Build.MANUFACTURER against fixed maker names, ignoring case, so a device reporting HONOR
 * also counts as Huawei.
 */
package com.smarx.notchlib.utils;

import android.os.Build;

/**
 * Which maker's ROM this is, by Build.MANUFACTURER.
 */
public class RomUtils {

    public static boolean isHuawei() {
        return is("HUAWEI") || is("HONOR");
    }

    public static boolean isOppo() {
        return is("OPPO");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isXiaomi() {
        return is("Xiaomi");
    }

    public static boolean isSmartisan() {
        return is("smartisan");
    }

    /**
     * equalsIgnoreCase is called on the constant, so a null Build.MANUFACTURER gives false instead
     * of throwing.
     */
    private static boolean is(String manufacturer) {
        return manufacturer.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
