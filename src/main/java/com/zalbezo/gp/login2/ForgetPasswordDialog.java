/*
 * Runs the password recovery screen as a full-screen dialog that is built and shown as soon as the
 * object is constructed. The OK button requires both a username and an email, shows the progress
 * wheel and sends both values to EyouApi.findMyWord. On success it shows a toast and closes; on
 * failure it shows the returned message and keeps the dialog open. Every way out, whether the back
 * button, the back key or a successful request, goes through backToParent, which dismisses the
 * dialog and then asks the PasswordDialogListener to show the parent again.
 */
package com.zalbezo.gp.login2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbezo.api.EyouApi;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.ZalbeZoUtil;

/**
 * 找回密码界面：账号和绑定的邮箱交给 EyouApi.findMyWord
 */
public class ForgetPasswordDialog implements View.OnClickListener {
    /**
     * 接口主要是控制child和parent两个dialog的先后显示
     */
    public interface PasswordDialogListener {
        void notifyLoginDialogShow();
    }

    /**
     * Both fields are assigned before initDialog, which shows the dialog immediately and needs
     * activity for every resource lookup.
     */
    public ForgetPasswordDialog(Activity activity, PasswordDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_forget_password_layout"));
        // The dialog is not cancelable, so system back handling cannot close it by itself. The key
        // listener below routes the back key through backToParent instead, so the parent is still
        // told to show.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Events with a repeat count above zero, which arrive while the key is held, are
                // ignored.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    backToParent();
                }
                // Returning false leaves the event unconsumed, but because the dialog is not
                // cancelable, the default handling does not close it.
                return false;
            }
        });
        progressWheel = (ProgressWheel) dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        usernameField = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "edt_find_username"));
        emailField = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "edt_find_email"));
        okButton = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_find_ok"));
        backButton = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "im_find_back"));
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "btn_find_ok")) {
            if (ButtonUtil.isFastDoubleClick(v.getId()))
                return;
            String username = usernameField.getText().toString().trim();
            String email = emailField.getText().toString().trim();
            // Both values are trimmed first, so a field holding only spaces counts as empty and no
            // request is sent.
            if (ZalbeZoUtil.isNullOrEmpty(username) || ZalbeZoUtil.isNullOrEmpty(email)) {
                Toast.makeText(activity, MResource.getIdByName(activity, "string", "content_can_not_be_empty"), Toast.LENGTH_SHORT).show();
                return;
            }
            showProgress();
            EyouApi.getInstance().findMyWord(activity, username, email, new OnCallBackListener() {
                @Override
                public void onSuccess(String result) {
                    hideProgress();
                    Toast.makeText(activity, MResource.getIdByName(activity, "string", "find_password_success"), Toast.LENGTH_SHORT).show();
                    backToParent();
                }

                @Override
                public void onFaile(String message) {
                    hideProgress();
                    // Appending an empty string turns a null message into the text "null" instead
                    // of passing null to the toast.
                    Toast.makeText(activity, message + "", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v.getId() == MResource.getIdByName(activity, "id", "im_find_back")) {
            backToParent();
        }
    }

    /**
     * 关闭本界面，回到打开它的界面
     */
    private void backToParent() {
        // Dismissing first means this dialog is gone before the listener shows the parent.
        dialog.dismiss();
        listener.notifyLoginDialogShow();
    }

    private void showProgress() {
        if (null != progressWheel) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.spin();
        }
    }

    /**
     * This is the counterpart to showProgress; both skip silently when the layout has no
     * progress_wheel. The other views are used without null checks, so they must exist in the
     * layout.
     */
    private void hideProgress() {
        if (null != progressWheel) {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }

    private EditText usernameField;
    private EditText emailField;
    private TextView okButton;
    private ImageView backButton;
    private ProgressWheel progressWheel;
    private Dialog dialog;
    private Activity activity;
    private PasswordDialogListener listener;
}
