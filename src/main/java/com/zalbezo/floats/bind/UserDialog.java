/*
 * Builds and shows the account menu as soon as it is constructed, with rows for phone binding,
 * contest chat, password and top-up, plus a back button. Row visibility and the new badge are read
 * from stored preferences each time a dialog is built. The phone and password rows both call
 * checkBindPhone, but with PhoneBindListener and PasswordListener. The contest row fetches an IM
 * token, and the top-up row opens PayWebDialog. The ids, activity and dialog are package-private
 * so those callbacks can dismiss or show this dialog again and pass the ids on.
 */
package com.zalbezo.floats.bind;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.webpay.PayWebDialog;
import com.zalbezo.api.ApiClient;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.floats.FloatLayout;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

public class UserDialog implements View.OnClickListener {
    private String gameId;
    private String clientSecret;
    /**
     * Guards against overlapping IM token requests: it is cleared before a request and set back by
     * ContestListener on success or failure.
     */
    boolean contestAllowed = true;
    private RelativeLayout phoneRow;
    private RelativeLayout contestRow;
    private RelativeLayout passwordRow;
    private RelativeLayout topupRow;
    private ImageView backButton;
    private ImageView newPointBadge;
    Activity activity;
    String serverId;
    String sdkUid;
    String roleId;
    Dialog dialog;
    private FloatLayout floatLayout;

    public UserDialog(Activity activity, String serverId, String sdkUid, String roleId, FloatLayout floatLayout) {
        this.activity = activity;
        this.serverId = serverId;
        this.sdkUid = sdkUid;
        this.roleId = roleId;
        this.floatLayout = floatLayout;
        initViews();
        loadGameInfo();
    }

    /**
     * The instance is not returned; only the listeners it creates keep a reference to it.
     */
    public static void show(Activity activity, String serverId, String sdkUid, String roleId, FloatLayout floatLayout) {
        new UserDialog(activity, serverId, sdkUid, roleId, floatLayout);
    }

    public void loadGameInfo() {
        gameId = SdkConfig.getInstance(activity).gameId;
        clientSecret = SdkConfig.getInstance(activity).clientSecret;
        LogUtil.d("GAME_ID:" + gameId);
    }

    public void initViews() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_user_layout"));
        // Cancelable, so the system back key closes it just as the back image does.
        dialog.setCancelable(true);

        phoneRow = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "im_phone"));
        contestRow = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "im_contest"));
        passwordRow = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "im_mima"));
        topupRow = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "im_topup"));
        newPointBadge = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "iv_new_point"));
        // isnew must be stored as a Boolean; the default false hides the badge.
        if ((boolean) SharedPreferencesUtils.getParam(activity, "isnew", false)) {
            newPointBadge.setVisibility(View.VISIBLE);
        } else {
            newPointBadge.setVisibility(View.GONE);
        }
        // The top-up row shows only when paymentflag is exactly "1", and the password row below
        // likewise needs ischangemima "1"; the default "0" hides both.
        if (((String) SharedPreferencesUtils.getParam(activity, "paymentflag", "0")).equals("1")) {
            topupRow.setVisibility(View.VISIBLE);
        } else {
            topupRow.setVisibility(View.GONE);
        }
        if (((String) SharedPreferencesUtils.getParam(activity, "ischangemima", "0")).equals("1")) {
            passwordRow.setVisibility(View.VISIBLE);
        } else {
            passwordRow.setVisibility(View.GONE);
        }
        backButton = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "im_user_back"));

        phoneRow.setOnClickListener(this);
        contestRow.setOnClickListener(this);
        passwordRow.setOnClickListener(this);
        topupRow.setOnClickListener(this);
        backButton.setOnClickListener(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "im_phone")) {
            // Each row ignores repeat taps on its own view id through ButtonUtil before sending a
            // request.
            if (ButtonUtil.isFastDoubleClick(v.getId())) return;
            ApiClient.getInstance().checkBindPhone(activity, serverId, sdkUid, roleId, new PhoneBindListener(this));
        } else if (v.getId() == MResource.getIdByName(activity, "id", "im_contest")) {
            if (ButtonUtil.isFastDoubleClick(v.getId())) return;
            // Badge and flag are cleared before the checks below, so they go away even when the
            // chat does not open.
            floatLayout.clearNewFlag();
            newPointBadge.setVisibility(View.GONE);
            // Appending "" turns the stored value into a String; only "1" or an empty value
            // continue.
            String isShowContact = SharedPreferencesUtils.getParam(activity, "isShowContact", "0") + "";
            if (isShowContact.equals("1") || isShowContact.equals("")) {
                // Any missing id stops here with a toast, before any request is sent.
                if (ZalbeZoUtil.isNullOrEmpty(serverId) || ZalbeZoUtil.isNullOrEmpty(roleId) || ZalbeZoUtil.isNullOrEmpty(sdkUid)) {
                    Toast.makeText(activity, "please chec serverid or roleid or sdkuid", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A second ButtonUtil check, this time without a view id, runs after the id
                // validation.
                if (ButtonUtil.isFastDoubleClick()) return;
                // If the callback never arrives, contestAllowed stays false and later taps send
                // nothing.
                if (contestAllowed) {
                    contestAllowed = false;
                    ApiClient.getInstance().getImToken(activity, serverId, sdkUid, roleId, new ContestListener(this));
                }
            }
        } else if (v.getId() == MResource.getIdByName(activity, "id", "im_mima")) {
            if (ButtonUtil.isFastDoubleClick(v.getId())) return;
            ApiClient.getInstance().checkBindPhone(activity, serverId, sdkUid, roleId, new PasswordListener(this));
        } else if (v.getId() == MResource.getIdByName(activity, "id", "im_topup")) {
            if (ButtonUtil.isFastDoubleClick(v.getId())) return;
            // The top-up page opens over this dialog, which stays open beneath it.
            new PayWebDialog(activity, serverId, sdkUid, roleId, "");
        } else if (v.getId() == MResource.getIdByName(activity, "id", "im_user_back")) {
            // Dismissing does not discard the instance; the listeners can show the same dialog
            // again.
            dialog.dismiss();
        }
    }
}
