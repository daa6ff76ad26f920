/*
 * Handles a tap on the floating menu's contact row. It forwards the tap to FloatLayout, hides the
 * badge and clears the new flag, then reads isContest to choose a path: register a randomly
 * numbered contact account, or start an IM login with the stored limsdkuid.
 */
package com.zalbezo.floats;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalbezo.api.ApiClient;
import com.zalbezo.api.EyouSdk;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

class ContactClickListener implements View.OnClickListener {

    final FloatLayout floatLayout;
    final ImageView badgeIcon;
    final RelativeLayout contestRow;

    ContactClickListener(FloatLayout floatLayout, ImageView badgeIcon, RelativeLayout contestRow) {
        this.floatLayout = floatLayout;
        this.badgeIcon = badgeIcon;
        this.contestRow = contestRow;

    }

    @Override
    public void onClick(View view) {
        floatLayout.onMainClick(view);
        badgeIcon.setVisibility(View.GONE);
        floatLayout.clearNewFlag();
        // isContest defaults to true, so the register path runs until the key is stored as false;
        // the stored value must be a Boolean for the cast.
        if ((Boolean) SharedPreferencesUtils.getParam(floatLayout.activity, "isContest", true)) {
            contestRow.setClickable(false);
            // random 7-digit and 6-digit numbers
            int sdkUidRandom = (int) ((Math.random() * 9 + 1) * 1000000);
            // With r from Math.random() in [0,1), the line above gives 1000000..9999999 (r=0.5
            // gives 5500000), and this line gives 100000..999999.
            int appIdRandom = (int) ((Math.random() * 9 + 1) * 100000);
            LogUtil.d("注册客服");
            // gameId is a String, so the number is appended rather than added: "12" + 5500000
            // becomes "125500000".
            ApiClient.getInstance().register(floatLayout.activity, SdkConfig.getInstance(floatLayout.activity).gameId + sdkUidRandom, appIdRandom + "", "", "1", new ContactCallbackListener(this));
        } else {
            LogUtil.d("调用客服"+SharedPreferencesUtils.getParam(floatLayout.activity, "limacciud", ""));
            // Unless isShowContact is "1", this branch does nothing beyond the log.
            if (SharedPreferencesUtils.getParam(floatLayout.activity, "isShowContact", "0").equals("1")) {
                EyouSdk.getInstance().startLogin(floatLayout.activity, "0", "0", (String) SharedPreferencesUtils.getParam(floatLayout.activity, "limsdkuid", ""), new ImLoginListener(this));
            }
        }
    }
}
