/*
 * Builds and shows a full-screen user-center menu and routes its buttons to other screens.
 * showDialog inflates the layout, sets the new-message dot and top-up button from shared
 * preferences and makes this object the click handler for every button. onClick either toasts that
 * phone or email is already bound, or dismisses the menu and opens a child dialog with a listener
 * that shows the same Dialog again; feedback and top-up leave the menu open. dialog and
 * progressWheel are package-private, and the listener classes use them.
 */
package com.zalbezo.gp.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalbezo.api.EyouApi;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import com.zalbezo.gp.login2.ForgetPasswordDialog;

public class UserCenterDialog implements View.OnClickListener {
    /**
     * Building the object displays it, so this factory drops the reference; the child listeners
     * created in onClick hold their own.
     */
    public static void show(Activity activity, String s, String s1, String s2) {
        new UserCenterDialog(activity, s, s1, s2);
    }

    /**
     * s, s1 and s2 are kept as gameIdentifier, userToken and extraInfo and passed on to the child
     * screens; the dialog is shown before the constructor returns.
     */
    public UserCenterDialog(Activity activity, String s, String s1, String s2) {
        this.activity = activity;
        gameIdentifier = s;
        userToken = s1;
        extraInfo = s2;
        showDialog();
    }


    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Android requires window features to be requested before setContentView, which follows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_user_slg_layout"));
        dialog.setCancelable(true);
        progressWheel = (ProgressWheel) dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        phoneButton = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "im_phone"));
        contestButton = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "im_contest"));
        passwordButton = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "im_mima"));
        topupButton = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "im_topup"));
        emailButton = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "im_email"));
        newPointIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "iv_new_point"));
        // With no stored value the flag is false and the dot is hidden.
        boolean flag = ((Boolean) SharedPreferencesUtils.getParam(activity, "isnew", Boolean.valueOf(false))).booleanValue();
        if (flag)
            newPointIcon.setVisibility(View.VISIBLE);
        else
            newPointIcon.setVisibility(View.GONE);
        // Top-up is shown only when paymentflag is exactly "1"; the default "0" hides it.
        String s = (String) SharedPreferencesUtils.getParam(activity, "paymentflag", "0");
        if (s.equals("1")) {
            topupButton.setVisibility(View.VISIBLE);
        } else {
            topupButton.setVisibility(View.GONE);
        }
        backButton = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "im_user_back"));
        phoneButton.setOnClickListener(this);
        contestButton.setOnClickListener(this);
        passwordButton.setOnClickListener(this);
        topupButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        dialog.show();
    }


    @Override
    public void onClick(View view) {
        // Each branch resolves its id by name at click time and compares it with the clicked
        // view's id.
        if (view.getId() == MResource.getIdByName(activity, "id", "im_phone")) {
            // 绑定按钮
            if (ButtonUtil.isFastDoubleClick(view.getId())) {
                return;
            }
            // Reads the flag cached by the login callbacks; with nothing cached, "0" treats the
            // phone as unbound and opens the phone dialog.
            String s = (String) SharedPreferencesUtils.getParam(activity, "phone_is_bound", "0");
            if (s.equals("1")) {
                EyouToast.show(activity, MResource.getIdByName(activity, "string", "float_bind_text"));
            } else {
                // Dismissing rather than discarding lets DialogShowAdapter show the same Dialog
                // again later.
                dialog.dismiss();
                EyouApi.getInstance().showFloatPhoneDialog(activity, gameIdentifier, userToken, extraInfo, new DialogShowAdapter(this));
            }

        } else if (view.getId() == MResource.getIdByName(activity, "id", "im_contest")) {
            // 反馈按钮
            if (ButtonUtil.isFastDoubleClick(view.getId())) {
                return;
            }
            // The spinner runs until LoadingAdapter hears back from showIM.
            showLoading();
            // Only the view is hidden; the isnew preference is untouched, so the dot reappears on
            // the next showDialog if it is still true.
            newPointIcon.setVisibility(View.GONE);
            EyouApi.getInstance().showIM(activity, gameIdentifier, extraInfo, userToken, new LoadingAdapter(this));
        } else if (view.getId() == MResource.getIdByName(activity, "id", "im_mima")) {
            if (ButtonUtil.isFastDoubleClick(view.getId())) {
                return;
            }
            dialog.dismiss();
            // Same pattern: the menu is dismissed and PasswordDialogShowListener shows it again.
            new ForgetPasswordDialog(activity, new PasswordDialogShowListener(this));
        } else if (view.getId() == MResource.getIdByName(activity, "id", "im_topup")) {
            // 更多支付方式按钮
            if (ButtonUtil.isFastDoubleClick(view.getId())) {
                return;
            }
            // The menu stays open; the last argument is an empty string.
            EyouApi.getInstance().morePay(activity, gameIdentifier, userToken, extraInfo, "");
        } else if (view.getId() == MResource.getIdByName(activity, "id", "im_user_back")) {
            // 返回按钮
            dialog.dismiss();
        } else if (view.getId() == MResource.getIdByName(activity, "id", "im_email")) {
            // 添加邮箱按钮
            String s = (String) SharedPreferencesUtils.getParam(activity, "email_is_bound", "0");
            if (s.equals("1")) {
                EyouToast.show(activity, MResource.getIdByName(activity, "string", "float_bind_text_email"));
            } else {
                dialog.dismiss();
                // Only extraInfo goes to the email dialog; EmailDialogShowListener shows this menu
                // again when notified.
                new EmailBindDialog(activity, extraInfo, new EmailDialogShowListener(this));
            }
        }
    }

    private void showLoading() {
        // progressWheel is null when the layout has no progress_wheel view, and then both loading
        // methods do nothing.
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.spin();
        }
    }

    /**
     * Called by LoadingAdapter; stops spinning before hiding the wheel.
     */
    final void hideLoading() {
        if (progressWheel != null) {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }

    private ImageView backButton;
    private ImageView newPointIcon;
    private RelativeLayout topupButton;
    private RelativeLayout phoneButton;
    private RelativeLayout contestButton;
    private RelativeLayout passwordButton;
    private RelativeLayout emailButton;
    /**
     * Replaced on every showDialog call; the three reshow listeners call show on whatever it holds
     * when they are notified.
     */
    Dialog dialog;
    ProgressWheel progressWheel;
    private Activity activity;
    private String gameIdentifier;
    private String userToken;
    private String extraInfo;
}
