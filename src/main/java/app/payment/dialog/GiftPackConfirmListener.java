/*
 * On confirmation, sends the free-buy request with type "2" and the owner's payParam, answered
 * through GiftPackCallback.
 */
package app.payment.dialog;

import com.zalbezo.api.ApiClient;
import com.zalbezo.gp.listener.ConfirmListener;

/**
 * 礼包确认监听
 */
class GiftPackConfirmListener implements ConfirmListener {
    GiftPackConfirmListener(final RefundDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        ApiClient.getInstance().requestFreeBuyRefund(RefundDialog.activity, this.owner.payParam, "2", new GiftPackCallback(this));
    }

    final RefundDialog
            owner;
}
