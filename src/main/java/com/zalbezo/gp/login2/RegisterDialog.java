/*
 * Runs account registration in a full-screen dialog that is built and shown as soon as the object
 * is constructed. The register button needs a trimmed username and password, shows the progress
 * wheel and calls EyouApi.registForNative with a RegisterCallback carrying both values. On success
 * that callback saves the account to preferences, tracks the registration and opens a CustomDialog
 * account card. When the card is dismissed, this dialog closes and
 * LoginDialogCallback.onLoginResult receives the username, password and uid. On failure a toast
 * chosen by error code appears and the dialog stays open. The back button dismisses the dialog and
 * calls notifyLoginDialogShow.
 */
package com.zalbezo.gp.login2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbezo.af.LauncherMonitor;
import com.zalbezo.api.EyouApi;
import com.zalbezo.api.EyouTool;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.ZalbeZoUtil;

/**
 * 注册界面：注册成功后弹出账号卡片（可保存到相册），关闭后回到登录面板的登录结果
 */
public class RegisterDialog implements View.OnClickListener {
    /**
     * 接口主要是控制child和parent两个dialog的先后显示，并把注册后的登录结果交给登录面板
     */
    public interface LoginDialogCallback {
        /**
         * Called from the account card's dismiss handler with the password as typed and trimmed,
         * not the Aes value kept in preferences.
         */
        void onLoginResult(String username, String password, String uid);

        /**
         * Called after the back button has dismissed this dialog.
         */
        void notifyLoginDialogShow();
    }

    public RegisterDialog(Activity activity, LoginDialogCallback callback) {
        this.activity = activity;
        this.loginCallback = callback;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_register_layout"));
        // The dialog is not cancelable, so system back handling does not close it; key events go
        // to RegisterBackKeyListener instead.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new RegisterBackKeyListener(this));
        progressWheel = (ProgressWheel) dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        captureView = dialog.findViewById(MResource.getIdByName(activity, "id", "layout_regist_card"));
        usernameField = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "edt_regist_username"));
        passwordField = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "edt_regist_psw"));
        passwordToggle = (CheckBox) dialog.findViewById(MResource.getIdByName(activity, "id", "cb_regist_psw"));
        registerButton = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_regist"));
        backButton = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "im_regist_back"));
        passwordToggle.setOnCheckedChangeListener(new PasswordToggleListener(this));
        registerButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "btn_regist")) {// 注册
            // When ButtonUtil reports a fast double click on this id, the tap is ignored and no
            // second registration is sent.
            if (ButtonUtil.isFastDoubleClick(v.getId()))
                return;
            final String username = usernameField.getText().toString().trim();
            final String password = passwordField.getText().toString().trim();
            // Trimming first means a field holding only spaces counts as empty; the toast then
            // shows and no request is made.
            if (ZalbeZoUtil.isNullOrEmpty(username) || ZalbeZoUtil.isNullOrEmpty(password)) {
                Toast.makeText(activity, MResource.getIdByName(activity, "string", "username_pwd_not_null"), Toast.LENGTH_SHORT).show();
                return;
            }
            showProgress();
            // The final username and password go into the callback object, which needs them when
            // the reply arrives, both to save the account and to fill in the result.
            EyouApi.getInstance().registForNative(activity, username, password, "", "0", new RegisterCallback(username, password));
        } else if (v.getId() == MResource.getIdByName(activity, "id", "im_regist_back")) {// 返回登录面板
            dialog.dismiss();
            loginCallback.notifyLoginDialogShow();
        }
    }

    /**
     * 注册成功：保存账号，弹出账号卡片；卡片关闭后结束注册并返回登录结果
     */
    private void showAccountCard(final String username, final String password, final String uid) {
        // The card's positive button gets a SaveImageListener built with this dialog. Dismissing
        // the card in any way triggers the listener below.
        CustomDialog card = new CustomDialog.Builder(activity)
                .setPositiveButton(new SaveImageListener(this))
                .create();
        card.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The register dialog stays open behind the card until the card is dismissed, then
                // closes before onLoginResult runs.
                dialog.dismiss();
                loginCallback.onLoginResult(username, password, uid);
            }
        });
        card.show();
    }

    private void showProgress() {
        if (null != progressWheel) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.spin();
        }
    }

    private void hideProgress() {
        if (null != progressWheel) {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * This is a non-static inner class, so it reaches the enclosing dialog's activity,
     * hideProgress and showAccountCard directly.
     */
    private class RegisterCallback implements OnCallBackListener {
        private final String username;
        private final String password;

        RegisterCallback(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public void onSuccess(String uid) {
            // hideProgress runs first in both branches, so the wheel stops whatever the outcome.
            hideProgress();
            // The account is saved before the card appears. The saved values are the bound flag,
            // istour "0", ischangemima "1", the uid as sdkuid, loginType "Zalbezo", the username,
            // and the password passed through EyouTool.Aes.
            SharedPreferencesUtils.setParam(activity, "eyou_is_bound", "1");
            SharedPreferencesUtils.setParam(activity, "istour", "0");
            SharedPreferencesUtils.setParam(activity, "ischangemima", "1");
            SharedPreferencesUtils.setParam(activity, "sdkuid", uid);
            SharedPreferencesUtils.setParam(activity, "loginType", "Zalbezo");
            SharedPreferencesUtils.setParam(activity, "username", username);
            SharedPreferencesUtils.setParam(activity, "password", EyouTool.getInstance().Aes(password));
            // The registration is tracked with the same "Zalbezo" type that is saved as loginType.
            LauncherMonitor.getInstance().registrationTrack(activity, uid, "Zalbezo");
            showAccountCard(username, password, uid);
        }

        @Override
        public void onFaile(String errCode) {
            hideProgress();
            // A String switch throws NullPointerException on a null errCode. Codes 101, 103, 102,
            // 401, 251 and 252 each pick their own string resource; any other code falls through
            // to network_error. Nothing is saved on failure, and the dialog stays open.
            switch (errCode) {
                case "101":
                    Toast.makeText(activity, MResource.getIdByName(activity, "string", "username_verification_failure"), Toast.LENGTH_SHORT).show();
                    break;
                case "103":
                    Toast.makeText(activity, MResource.getIdByName(activity, "string", "password_verification_failure"), Toast.LENGTH_SHORT).show();
                    break;
                case "102":
                    Toast.makeText(activity, MResource.getIdByName(activity, "string", "program_error"), Toast.LENGTH_SHORT).show();
                    break;
                case "401":
                    Toast.makeText(activity, MResource.getIdByName(activity, "string", "username_is_registered"), Toast.LENGTH_SHORT).show();
                    break;
                case "252":
                    Toast.makeText(activity, MResource.getIdByName(activity, "string", "purchase_error2"), Toast.LENGTH_SHORT).show();
                    break;
                case "251":
                    Toast.makeText(activity, MResource.getIdByName(activity, "string", "purchase_error1"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(activity, MResource.getIdByName(activity, "string", "network_error"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    private EditText usernameField;
    private CheckBox passwordToggle;
    private TextView registerButton;
    private ImageView backButton;
    private ProgressWheel progressWheel;
    Dialog dialog;
    LoginDialogCallback loginCallback;
    EditText passwordField;
    View captureView;
    Activity activity;
}
