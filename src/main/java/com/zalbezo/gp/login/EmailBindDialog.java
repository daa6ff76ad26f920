/*
 * Shows a full-screen dialog where the user types an email to bind to the account given by userId.
 * Constructing the object builds and shows the dialog at once. The OK button checks the input,
 * starts the progress wheel and hands the email to LoginManager2.bindEmail, with a
 * BindResultListener that is given this instance. The back button asks the EmailDialogListener to
 * show the login dialog again and then dismisses this one.
 */
package com.zalbezo.gp.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.ZalbeZoUtil;

/**
 * 用户中心的绑定邮箱界面
 */
public class EmailBindDialog implements View.OnClickListener {
    /**
     * 接口主要是控制child和parent两个dialog的先后显示
     */
    public interface EmailDialogListener {
        void notifyLoginDialogShow();
    }

    /**
     * All three fields are set before showDialog runs: showDialog needs activity for every
     * resource lookup, the OK handler later reads userId, and the back handler reads listener.
     */
    public EmailBindDialog(Activity activity, String userId, EmailDialogListener listener) {
        this.activity = activity;
        this.userId = userId;
        this.listener = listener;
        showDialog();
    }


    private void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_email_bind_layout"));
        dialog.setCancelable(true);
        dialog.setOnKeyListener(new BackKeyListener(this));
        // findViewById returns null for an id the layout lacks. Only the progress wheel is
        // null-checked later, so the layout has to contain the email field and both buttons.
        progressWheel = (ProgressWheel) dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        emailField = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_email"));
        okButton = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "tv_email_ok"));
        backButton = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "im_email_back"));
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        dialog.show();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == MResource.getIdByName(activity, "id", "tv_email_ok")) {
            // 绑定按钮
            if (ButtonUtil.isFastDoubleClick(view.getId())) {
                return;
            }
            String email = emailField.getText().toString().trim();
            // The text is trimmed first, so an email of only spaces counts as empty and shows the
            // toast without a request.
            if (ZalbeZoUtil.isNullOrEmpty(email)) {
                EyouToast.show(activity, MResource.getIdByName(activity, "string", "content_can_not_be_empty"));
                return;
            }
            showLoading();
            LoginManager2.getInstance().bindEmail(activity, userId, email, new BindResultListener(this));
        } else if (view.getId() == MResource.getIdByName(activity, "id", "im_email_back")) {
            // 返回按钮
            listener.notifyLoginDialogShow();
            dialog.dismiss();
        }
    }

    private void showLoading() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.spin();
        }
    }

    /**
     * This is the counterpart to showLoading; both do nothing when the layout has no
     * progress_wheel.
     */
    final void hideLoading() {
        if (progressWheel != null) {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }

    private EditText emailField;
    private TextView okButton;
    private ImageView backButton;
    private ProgressWheel progressWheel;
    private String userId;
    Dialog dialog;
    EmailDialogListener listener;
    Activity activity;
}
