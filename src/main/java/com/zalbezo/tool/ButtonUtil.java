package com.zalbezo.tool;

/**
 * Drops a second tap that follows the last one too closely.
 */
public class ButtonUtil {

    private static final long MIN_INTERVAL = 500;

    /**
     * These are shared by every caller in the process, so a tap on one guarded button can drop a
     * tap on another within 500 ms.
     */
    private static long lastClickTime;
    private static long lastViewClickTime;
    private static int lastViewId = -1;

    /**
     * @return true when any guarded action was started less than MIN_INTERVAL ms ago
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        lastClickTime = time;
        // The time is saved even for a dropped tap, so tapping every 300 ms keeps being dropped. A
        // clock set back gives a negative interval, which counts as not fast.
        return interval >= 0 && interval < MIN_INTERVAL;
    }

    /**
     * @return true when the same view was tapped less than MIN_INTERVAL ms ago
     */
    public static synchronized boolean isFastDoubleClick(int viewId) {
        long time = System.currentTimeMillis();
        long interval = time - lastViewClickTime;
        // A different view id is never fast, and it becomes the view the next tap is compared
        // against.
        boolean fast = viewId == lastViewId && interval >= 0 && interval < MIN_INTERVAL;
        lastViewId = viewId;
        lastViewClickTime = time;
        return fast;
    }
}
