/*
 * Handles the server reply to the refund request sent by RefundConfirmListener, saving the outcome
 * in shared preferences and showing a toast.
 */
package app.payment.dialog;

import com.zalbezo.gp.listener.RefundListener;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * 退款回调
 */
class RefundCallback implements RefundListener {
    RefundCallback(final RefundConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        LogUtil.d("refund  success");
        // refund_status "2" with giftpack_status "0" is the pair on which RefundDialog's gift-pack
        // button shows the refund-success toast and stops.
        SharedPreferencesUtils.setParam(RefundDialog.activity, "refund_status", "2");
        SharedPreferencesUtils.setParam(RefundDialog.activity, "giftpack_status", "0");//0,1,2
        EyouToast.showToRes(RefundDialog.activity, "refund_success_text");
    }

    @Override
    public void onFail(String message) {
        LogUtil.d("refund fail:" + message);
        EyouToast.showToRes(RefundDialog.activity, "refund_fail_text", message);
    }

    final RefundConfirmListener
            owner;
}
