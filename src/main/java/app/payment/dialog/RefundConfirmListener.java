/*
 * On confirmation, sends the free-buy request with type "1" and the owner's payParam, answered
 * through RefundCallback.
 */
package app.payment.dialog;

import com.zalbezo.api.ApiClient;
import com.zalbezo.gp.listener.ConfirmListener;

class RefundConfirmListener implements ConfirmListener {
    RefundConfirmListener(final RefundDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        ApiClient.getInstance().requestFreeBuyRefund(RefundDialog.activity, this.owner.payParam, "1", new RefundCallback(this));
    }

    final RefundDialog
            owner;
}
