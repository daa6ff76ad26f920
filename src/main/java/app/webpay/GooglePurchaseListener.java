package app.webpay;

import com.zalbezo.google.IabHelper;
import com.zalbezo.google.IabResult;
import com.zalbezo.google.Purchase;
import com.zalbezo.tool.LogUtil;

/**
 * 内购流程结束回调
 * Only a purchase whose signature IabHelper verified arrives here with a successful result; it
 * is then checked for its payload and handed to handlePurchase (report, then consume).
 */
class GooglePurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {
    final GooglePayManager manager;

    GooglePurchaseListener(GooglePayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        LogUtil.d("Purchase finished: " + result);
        // A failed result of any cause ends the flow as a failure.
        if (result.isFailure()) {
            LogUtil.d("Error purchasing: " + result);
            manager.notifyFailure();
            return;
        }
        // A purchase without the expected payload is neither reported nor consumed here.
        if (!manager.hasPayload(purchase)) {
            LogUtil.d("Error purchasing. Authenticity verification failed.");
            manager.notifyFailure();
            return;
        }
        // From here the purchase is reported to the server and consumed only after the server
        // answers.
        manager.handlePurchase(purchase);
    }
}
