/*
 * Handles the server reply to the gift-pack request sent by GiftPackConfirmListener, saving the
 * outcome in shared preferences under RefundDialog's static activity and showing a toast.
 */
package app.payment.dialog;

import com.zalbezo.gp.listener.RefundListener;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * 礼包请求回调
 */
class GiftPackCallback implements RefundListener {
    GiftPackCallback(final GiftPackConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        LogUtil.d("giftpack  success");
        // giftpack_status "2" with refund_status "0" is exactly the pair on which RefundDialog's
        // refund button shows the already-received toast and stops.
        SharedPreferencesUtils.setParam(RefundDialog.activity, "giftpack_status", "2"); //0,1,2
        SharedPreferencesUtils.setParam(RefundDialog.activity, "refund_status", "0");
        EyouToast.showToRes(RefundDialog.activity, "giftback_has_received_text");
    }

    @Override
    public void onFail(String message) {
        LogUtil.d("giftpack fail:" + message);
        EyouToast.showToRes(RefundDialog.activity, "giftback_fail_text", message);
    }

    final GiftPackConfirmListener
            owner;
}
