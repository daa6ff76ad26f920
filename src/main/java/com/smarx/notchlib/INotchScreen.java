/*
 * Defines how notch support is queried and enabled for an activity. Implementations report whether
 * the screen has a notch, deliver the notch rectangles through a callback, and let content draw
 * into the notch area. NotchScreenInfo holds both results for callbacks.
 */
package com.smarx.notchlib;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

public interface INotchScreen {
    class NotchScreenInfo {
        public boolean hasNotch; //是否存在刘海
        public List<Rect> notchRects;//刘海的区域
    }

    /**
     * 判断是否存在刘海屏
     *
     * @param activity 上下文
     * @return true 存在，false 不存在
     */
    boolean hasNotch(Activity activity);

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    interface NotchSizeCallback {
        void onResult(List<Rect> notchSizes);
    }

    interface HasNotchCallback {
        void onResult(boolean hasNotch);
    }

    /**
     * The rectangles come back through the callback, not as a return value.
     */
    void getNotchRect(Activity activity, NotchSizeCallback notchSizeCallback);

    /**
     * 设置内容显示到刘海区域
     *
     * @param activity 上下文
     */
    void setDisplayInNotch(Activity activity);
}
