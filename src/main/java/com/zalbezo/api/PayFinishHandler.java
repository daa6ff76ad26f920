/*
 * Ends a Google payment by setting canPay back to true on the EyouSdk that started it, so
 * EyouSdk.pay can start another.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.LoginStepListener;

/**
 * 支付结束后的处理器
 */
@SuppressWarnings("WeakerAccess")
class PayFinishHandler implements LoginStepListener {
    final EyouSdk sdk;

    PayFinishHandler(EyouSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onFinish() {
        sdk.canPay = true;
    }
}
