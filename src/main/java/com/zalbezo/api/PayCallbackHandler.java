/*
 * Maps the outcome of a free purchase lookup to the user interface for one activity and PayParam.
 * A purchasable item opens FreePurchaseDialog and an already purchased one opens RefundDialog,
 * each given the image URL and the same PayParam. A failure shows the message as a toast, and an
 * item that cannot be bought shows the activity_expired string.
 */
package com.zalbezo.api;

import android.app.Activity;

import com.zalbezo.gp.listener.FreePurchaseListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.EyouToast;
import app.payment.dialog.FreePurchaseDialog;
import app.payment.dialog.RefundDialog;

/**
 * 支付回调处理器
 */

@SuppressWarnings("WeakerAccess")
class PayCallbackHandler implements FreePurchaseListener {

    final EyouSdk sdk;
    final Activity activity;
    final PayParam param;

    PayCallbackHandler(EyouSdk sdk, Activity activity, PayParam param) {
        this.sdk = sdk;
        this.activity = activity;
        this.param = param;
    }

    @Override
    public void onPurchasable(String message, String imgUrl) {
        //显示免费购买dialog
        new FreePurchaseDialog(activity, imgUrl, param);
    }

    @Override
    public void onPurchased(String message, String imgUrl) {
        //显示退款dialog
        new RefundDialog(activity, imgUrl, param);
    }

    @Override
    public void onFail(String message) {
        EyouToast.show(activity, message);
    }

    @Override
    public void onNotPurchasable() {
        EyouToast.showToRes(activity, "activity_expired");
    }
}
