/*
 * Controls whether the shared FloatLayout is shown for one activity and records whether it is on
 * screen. isDisplay blocks a second add, and removeView removes the window only while it is set.
 * showView removes and then re-creates the window, but only while the isShowFloat preference is
 * "1" or unset. The no-argument path also skips the display when the configured game type is
 * "slg". removeView clears the stored new-message flag on every call.
 */
package com.zalbezo.floats;

import android.app.Activity;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.tool.SharedPreferencesUtils;

public class FloatManager {

    private Activity context;
    /**
     * clean drops only this manager, so the next getInstance can use another activity;
     * FloatLayout's own instance is left as is.
     */
    private static FloatManager mInstance;
    private boolean isDisplay = false;

    public FloatManager(Activity context) {
        this.context = context;
    }

    public static FloatManager getInstance(Activity context) {
        if (mInstance == null) {
            synchronized (FloatManager.class) {
                if (mInstance == null) {
                    mInstance = new FloatManager(context);
                }
            }
        }
        return mInstance;
    }

    public void clean() {
        mInstance = null;
    }

    public void upUIView() {
        FloatLayout.getInstance(context).refreshLayout();
    }


    public void createView(String userId, String serverId, String roleId) {
        if (isDisplay) {
            return;
        }
        FloatLayout.getInstance(context).showWithInfo(userId,serverId,roleId);
        isDisplay = true;
    }

    public void createView() {
        if (isDisplay) {
            return;
        }
        if (SdkConfig.getInstance(context).gameType.equals("slg")) {
            return;
        }
        FloatLayout.getInstance(context).showDefault();
        isDisplay = true;
    }

    public void removeView() {
        SharedPreferencesUtils.setParam(context, "isnew", false);
        if (!isDisplay) {
            return;
        }

        FloatLayout.getInstance(context).removeFromWindow();

        isDisplay = false;
    }

    public void showView(String userId, String serverId, String roleId) {
        boolean isShowFloat = SharedPreferencesUtils.getParam(context, "isShowFloat", "1").equals("1");
        if (isShowFloat) {
            // Removing first lets a call with new ids add the window again in the matching mode.
            removeView();
            createView(userId, serverId, roleId);
        }
    }

    public void showView() {
        boolean isShowFloat = SharedPreferencesUtils.getParam(context, "isShowFloat", "1").equals("1");
        if (isShowFloat) {
            removeView();
            createView();

        }
    }


}
