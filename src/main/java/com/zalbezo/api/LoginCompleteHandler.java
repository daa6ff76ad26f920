package com.zalbezo.api;

import com.zalbezo.gp.listener.LoginStepListener;

/**
 * 登录完成后的处理器
 */
@SuppressWarnings("WeakerAccess")
class LoginCompleteHandler implements LoginStepListener {
    final EyouSdk sdk;

    LoginCompleteHandler(EyouSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onFinish() {
        // Resetting the flag lets the next pay call start a Google purchase; without it every
        // later purchase would be ignored.
        sdk.canPay = true;
    }
}
