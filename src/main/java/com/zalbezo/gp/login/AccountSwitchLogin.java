/*
 * Lets a player sign in again by another route from a full-screen dialog that opens as soon as the
 * object is built. Each of the four choices shows the spinner and calls the matching LoginManager2
 * login with a SwitchListener. On success that listener hides the spinner, saves the credentials
 * (account route only), closes the dialog and hands uid and token to the caller's listener. On
 * failure it toasts the reason and forwards it, and the dialog stays open for another try.
 */
package com.zalbezo.gp.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbezo.api.EyouTool;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.ZalbeZoUtil;

/**
 * 切换账号：玩家选择 LoginManager2 提供的另一种登录方式（账号、facebook、google、设备）
 */
public class AccountSwitchLogin implements View.OnClickListener {

    /**
     * Both fields must be set before showDialog, since the dialog and its click handlers read
     * them.
     */
    public AccountSwitchLogin(Activity activity, OnSLGLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
        showDialog();
    }


    private void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_account_switch_layout"));
        // Back does not close the dialog; in this class it is dismissed only after a successful
        // login.
        dialog.setCancelable(false);
        // The wheel may be null if the layout lacks the view, which is why showLoading and
        // hideLoading check it.
        progressWheel = (ProgressWheel) dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        usernameField = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_switch_username"));
        passwordField = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_switch_password"));
        dialog.findViewById(MResource.getIdByName(activity, "id", "tv_switch_account")).setOnClickListener(this);
        dialog.findViewById(MResource.getIdByName(activity, "id", "tv_switch_facebook")).setOnClickListener(this);
        dialog.findViewById(MResource.getIdByName(activity, "id", "tv_switch_google")).setOnClickListener(this);
        dialog.findViewById(MResource.getIdByName(activity, "id", "tv_switch_device")).setOnClickListener(this);
        dialog.show();
    }


    @Override
    public void onClick(View view) {
        // Returns early when ButtonUtil reports a fast repeat for this view id, so a second login
        // is not started.
        if (ButtonUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        LoginManager2 manager = LoginManager2.getInstance();
        if (view.getId() == MResource.getIdByName(activity, "id", "tv_switch_account")) {
            // 账号登录，密码按登录面板保存的方式加密
            String username = usernameField.getText().toString().trim();
            String password = passwordField.getText().toString().trim();
            // Fields are trimmed first, so whitespace-only input also fails here, before any
            // spinner or request.
            if (ZalbeZoUtil.isNullOrEmpty(username) || ZalbeZoUtil.isNullOrEmpty(password)) {
                EyouToast.show(activity, MResource.getIdByName(activity, "string", "username_pwd_not_null"));
                return;
            }
            showLoading();
            // The encrypted form is both sent to loginEyou and stored on success, so the plain
            // password is never saved.
            String encrypted = EyouTool.getInstance().Aes(password);
            manager.loginEyou(activity, username, encrypted, new SwitchListener(username, encrypted));
        } else if (view.getId() == MResource.getIdByName(activity, "id", "tv_switch_facebook")) {
            showLoading();
            // Null credentials mean SwitchListener saves nothing for the Facebook, Google and
            // device logins.
            manager.loginWithFacebook(activity, new SwitchListener(null, null));
        } else if (view.getId() == MResource.getIdByName(activity, "id", "tv_switch_google")) {
            showLoading();
            manager.loginWithGoogle(activity, new SwitchListener(null, null));
        } else if (view.getId() == MResource.getIdByName(activity, "id", "tv_switch_device")) {
            // 设备（游客）登录
            showLoading();
            manager.loginAndroidId(activity, "1", new SwitchListener(null, null));
        }
    }

    private void showLoading() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.spin();
        }
    }

    private void hideLoading() {
        if (progressWheel != null) {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * 新登录成功：关闭选择界面并通知游戏新的 uid；失败时留在选择界面
     */
    private class SwitchListener implements OnSLGLoginListener {
        private final String username;
        private final String password;

        SwitchListener(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public void onLoginSuccessful(String uid, String token) {
            hideLoading();
            // Only the account route passes a non-null username.
            if (username != null) {
                // 保存账号，LoginManager2.login2 下次用它登录
                SharedPreferencesUtils.setParam(activity, "username", username);
                SharedPreferencesUtils.setParam(activity, "password", password);
            }
            // The dialog closes before the caller is told, so the caller can show its own UI
            // without this one on top.
            dialog.dismiss();
            listener.onLoginSuccessful(uid, token);
        }

        @Override
        public void onLoginFailed(String reason) {
            hideLoading();
            // Appending "" turns a null reason into the text null instead of passing null to the
            // toast.
            EyouToast.show(activity, reason + "");
            listener.onLoginFailed(reason);
        }
    }

    private EditText usernameField;
    private EditText passwordField;
    private ProgressWheel progressWheel;
    private Dialog dialog;
    private Activity activity;
    private OnSLGLoginListener listener;
}
