package app.webpay;

import com.zalbezo.google.IabHelper;
import com.zalbezo.google.IabResult;
import com.zalbezo.google.Purchase;
import com.zalbezo.tool.LogUtil;

/**
 * 消耗结束回调
 * A consume is started once the server has answered for the purchase; its success ends the
 * pay flow as a success.
 */
class GoogleConsumeListener implements IabHelper.OnConsumeFinishedListener {
    final GooglePayManager manager;

    GoogleConsumeListener(GooglePayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        LogUtil.d("Consumption finished. sku: " + purchase.getSku() + ", result: " + result);
        // Only a successful consume ends the flow as a success. A failed one leaves the item
        // owned, so it is reported again on the next setup's inventory query.
        if (result.isSuccess()) {
            manager.notifySuccess();
        } else {
            LogUtil.d("Error while consuming: " + result);
            manager.notifyFailure();
        }
    }
}
