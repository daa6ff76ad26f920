package app.webpay;

import com.zalbezo.google.Purchase;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

/**
 * 支付上报回调
 * Keeps the reported purchase so that handleServerResponse can consume it once the server has
 * credited it.
 */
class PayReportCallback implements EyouCallBack {
    final GooglePayManager manager;
    final Purchase purchase;

    /**
     * Each report gets its own callback holding that one purchase.
     */
    PayReportCallback(GooglePayManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    public void onResponse(String body, int id) {
        // The body is passed on as received. handleServerResponse decides whether the purchase is
        // consumed.
        manager.handleServerResponse(body, purchase);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // No answer counts as an empty one: failure, and the purchase stays unconsumed.
        LogUtil.d("google callback error: " + e);
        manager.handleServerResponse(null, purchase);
    }
}
