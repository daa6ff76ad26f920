/*
 * Builds and at once shows a full-screen form taking a phone number, a verification code, an old
 * password and a new password, and sends them to ApiClient.changePassword. Clicks on every control
 * reach the single onClick, which dispatches by comparing the clicked view's id with ids resolved
 * by name. A code request or a change request starts the progress wheel and passes this dialog to
 * ResendCodeCallback or ModifySuccessCallback. The wheel is stopped only through hideProgress,
 * which this class never calls itself. The back control closes the form and asks the listener to
 * show the login dialog again.
 */
package com.zalbezo.floats.bind;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.api.ApiClient;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * Registered as the click listener of all eight controls in buildDialog, so onClick must tell them
 * apart by view id.
 */
public class PhoneBindDialog implements android.view.View.OnClickListener {

    private String clientSecret;
    private String gameId;
    private String roleId;
    Activity activity;
    OnDialogShowListener dialogListener;
    Dialog dialog;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private TextView getCodeView;
    private TextView okView;
    private ProgressWheel progressWheel;
    private RelativeLayout areaLayout;
    private ImageView backView;
    TextView areaText;
    private String serverId;
    private String sdkUid;
    TextView cityText;
    private TextView clearPhoneView;
    private TextView clearCodeView;
    private TextView clearOldPasswordView;
    private TextView clearNewPasswordView;
    /**
     * Package-visible key under which a String token is read from SharedPreferences, with "" as
     * the default, when the change request is sent.
     */
    static String tokenKey = "IMTODEN";
    private static String codeKey = "IMCODE";

    /**
     * Construction shows the dialog; the listener is kept for the back control.
     */
    public PhoneBindDialog(Activity activity, String roleId, OnDialogShowListener myDialogShowListener) {
        this.dialogListener = myDialogShowListener;
        // A null listener stops construction early, so activity, roleId and every view stay null
        // and no dialog is shown; later use of this object would fail.
        if (dialogListener == null) {
            LogUtil.d("onRegistListener 监听失败");
            return;
        }
        this.activity = activity;
        this.roleId = roleId;
        // buildDialog reads gameType from SdkConfig itself, so it does not depend on loadGameInfo
        // having run first.
        buildDialog();
        loadGameInfo();
    }

    /**
     * Also stores a server id and SDK user id; otherwise it behaves exactly like the shorter
     * constructor.
     */
    public PhoneBindDialog(Activity activity, String serverId, String sdkUid, String roleId, OnDialogShowListener myDialogShowListener) {
        this.dialogListener = myDialogShowListener;
        if (dialogListener == null) {
            LogUtil.d("onRegistListener 监听失败");
            return;
        }
        this.activity = activity;
        this.roleId = roleId;
        this.serverId = serverId;
        this.sdkUid = sdkUid;
        buildDialog();
        loadGameInfo();
    }

    public void loadGameInfo() {
        //read property
        gameId = SdkConfig.getInstance(activity).gameId;
        clientSecret = SdkConfig.getInstance(activity).clientSecret;
        LogUtil.d("GAME_ID:" + gameId);
    }

    /**
     * 创建并显示对话框
     */
    public void buildDialog() {
        // Styles, layouts and view ids are all resolved by name through MResource at run time.
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim"); //设置窗口弹出动画
        // The keyboard stays hidden when the form opens, and the window resizes when it appears so
        // the fields stay reachable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Android requires window features to be requested before setContentView; calling it
        // afterwards throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the exact string "slg" picks the alternate layout, and that layout must hold every
        // id looked up below, because the listeners are set without null checks.
        if (SdkConfig.getInstance(activity).gameType.equals("slg")) {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_imphonemima_slg_layout"));
        } else {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_imphonemima_layout"));
        }
        dialog.setCancelable(true);
        // The progress wheel is the only view treated as optional; showProgress and hideProgress
        // skip it when it is null.
        progressWheel = dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        newPasswordInput = dialog.findViewById(MResource.getIdByName(activity, "id", "et_newpwd"));
        oldPasswordInput = dialog.findViewById(MResource.getIdByName(activity, "id", "et_oldpwd"));
        areaLayout = dialog.findViewById(MResource.getIdByName(activity, "id", "et_are"));
        phoneInput = dialog.findViewById(MResource.getIdByName(activity, "id", "et_phone"));
        codeInput = dialog.findViewById(MResource.getIdByName(activity, "id", "et_code"));
        getCodeView = dialog.findViewById(MResource.getIdByName(activity, "id", "im_getcode"));
        okView = dialog.findViewById(MResource.getIdByName(activity, "id", "im_ok"));
        backView = dialog.findViewById(MResource.getIdByName(activity, "id", "im_phone_back"));
        areaText = dialog.findViewById(MResource.getIdByName(activity, "id", "tv_are"));
        cityText = dialog.findViewById(MResource.getIdByName(activity, "id", "tv_imphonecity"));
        clearCodeView= dialog.findViewById(MResource.getIdByName(activity, "id", "tv_clean2"));
        clearPhoneView= dialog.findViewById(MResource.getIdByName(activity, "id", "tv_clean1"));
        clearOldPasswordView= dialog.findViewById(MResource.getIdByName(activity, "id", "tv_clean3"));
        clearNewPasswordView= dialog.findViewById(MResource.getIdByName(activity, "id", "tv_clean4"));
        clearCodeView.setOnClickListener(this);
        clearPhoneView.setOnClickListener(this);
        clearOldPasswordView.setOnClickListener(this);
        clearNewPasswordView.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        okView.setOnClickListener(this);
        backView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "im_ok")) {
            // Taps that ButtonUtil reports as too quick for this id are dropped, so a double tap
            // sends one request.
            if (ButtonUtil.isFastDoubleClick(v.getId())) {
                return;
            }
            // All four fields are required; a field of spaces counts as empty, as it is sent trimmed.
            if (ZalbeZoUtil.isNullOrEmpty(phoneInput.getText().toString().trim()) || ZalbeZoUtil.isNullOrEmpty(codeInput.getText().toString().trim()) || ZalbeZoUtil.isNullOrEmpty(oldPasswordInput.getText().toString().trim()) || ZalbeZoUtil.isNullOrEmpty(newPasswordInput.getText().toString().trim())) {
                EyouToast.show(activity, MResource.getIdByName(activity, "string", "content_can_not_be_empty"));
                return;
            }
            showProgress();
            // Arguments: role id, area text, phone, old password, new password, stored token,
            // code. The stored token must be a String, or the cast throws.
            ApiClient.getInstance().changePassword(activity, roleId, areaText.getText().toString().trim(), phoneInput.getText().toString().trim(), oldPasswordInput.getText().toString().trim(), newPasswordInput.getText().toString().trim(), (String) SharedPreferencesUtils.getParam(activity, tokenKey, ""), codeInput.getText().toString().trim(), new ModifySuccessCallback(this));

        } else if (v.getId() == MResource.getIdByName(activity, "id", "im_getcode")) {
            if (ButtonUtil.isFastDoubleClick(v.getId())) {
                return;
            }
            // Only the phone is required for a code; the area text is sent even when empty.
            if (ZalbeZoUtil.isNullOrEmpty(phoneInput.getText().toString().trim())) {
                EyouToast.show(activity, MResource.getIdByName(activity, "string", "content_can_not_be_empty"));
                return;
            }
            showProgress();
            // This call takes the phone before the area text, unlike changePassword, which takes
            // the area first.
            ApiClient.getInstance().requestPhoneCode(activity, roleId, phoneInput.getText().toString().trim(), areaText.getText().toString().trim(), new ResendCodeCallback(this));
        }else if (v.getId() == MResource.getIdByName(activity, "id", "im_phone_back")) {
            // Closing first means the login dialog does not appear on top of this one.
            dialog.dismiss();
            dialogListener.notifyLoginDialogShow();
        }else if (v.getId() == MResource.getIdByName(activity, "id", "et_are")) {
            // The CountryDialog is given a ModifyAreaCallback that holds this dialog, whose
            // areaText both requests send.
            new CountryDialog(activity, new ModifyAreaCallback(this));
        }else if (v.getId() == MResource.getIdByName(activity, "id", "tv_clean2")) {
            // tv_clean2 clears the code field and tv_clean1 the phone field, matching the lookups
            // in buildDialog.
            codeInput.setText("");
        }else if (v.getId() == MResource.getIdByName(activity, "id", "tv_clean1")) {
            phoneInput.setText("");
        }else if (v.getId() == MResource.getIdByName(activity, "id", "tv_clean3")) {
            oldPasswordInput.setText("");
        }else if (v.getId() == MResource.getIdByName(activity, "id", "tv_clean4")) {
            newPasswordInput.setText("");
        }

    }

    private void showProgress() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.spin();
        }
    }

    /**
     * Stops the wheel, then hides it; package-visible and final.
     */
    final void hideProgress() {
        if (progressWheel != null) {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }
}
