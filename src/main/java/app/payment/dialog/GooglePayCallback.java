/*
 * Receives the payment result for a FreePurchaseDialog; on success it closes the dialog and posts
 * msgPurchaseOk to the dialog's handler, while failure is only logged.
 */
package app.payment.dialog;

import android.os.Message;

import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.tool.LogUtil;

/**
 * 支付回调
 */
class GooglePayCallback implements OnGooglePayListener {
    final FreePurchaseDialog
            owner;

    GooglePayCallback(final FreePurchaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        // The purchasing flag, cleared at once, makes any further success reports after a single
        // click do nothing.
        if (this.owner.purchasing) {
            this.owner.purchasing = false;
            LogUtil.d("Zero google pay success");
            if (this.owner.dialog != null) {
                this.owner.dialog.dismiss();
            }

            // PurchaseHandler answers msgPurchaseOk by calling freePuchase on the handler's thread.
            Message message = this.owner.handler.obtainMessage();
            message.what = this.owner.msgPurchaseOk;
            this.owner.handler.sendMessage(message);
        }

    }

    @Override
    public void onFaile() {
        LogUtil.d("Zero google pay fail");
    }

}
