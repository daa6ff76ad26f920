/*
 * Reads everything through the LoginAndroidIdCallback it was built with. It first dismisses that
 * manager's loginDialog, then calls loginAndroidId again with the same context, action and
 * listener.
 */
package com.zalbezo.gp.login;

import android.view.View;

class RetryLoginClickListener implements View.OnClickListener {
    /**
     * 网络错误提示的按钮：关闭提示并重新用设备登录
     */
    @Override
    public void onClick(View view) {
        owner.manager.loginDialog.dismiss();
        owner.manager.loginAndroidId(owner.context, owner.action, owner.listener);
    }


    final LoginAndroidIdCallback owner;

    RetryLoginClickListener(LoginAndroidIdCallback loginandroididcallback) {
        owner = loginandroididcallback;
    }
}
