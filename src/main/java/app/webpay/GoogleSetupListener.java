package app.webpay;

import com.zalbezo.google.IabHelper;
import com.zalbezo.google.IabResult;
import com.zalbezo.google.Inventory;
import com.zalbezo.google.Purchase;
import com.zalbezo.tool.LogUtil;

/**
 * IabHelper 初始化回调：成功后查询补漏单
 * Once the billing service is set up, the owned (bought but not consumed) items are queried and
 * each is reported to the server like a new purchase.
 */
class GoogleSetupListener implements IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener {
    final GooglePayManager manager;

    GoogleSetupListener(GooglePayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        LogUtil.d("Setup finished: " + result);
        // After a failed setup, setupFinished stays unset and nothing is queried.
        if (!result.isSuccess()) {
            LogUtil.d("Problem setting up in-app billing: " + result);
            return;
        }
        // reset() may have dropped the helper while the service was binding.
        if (manager.helper == null) return;
        // The flag is set as soon as the service is up, whatever the query below returns.
        manager.setupFinished = true;
        try {
            manager.helper.queryInventoryAsync(this);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // With another operation running, owned items wait for a later inventory query.
            LogUtil.d("Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // The query can outlive a reset, so the helper is checked again.
        if (manager.helper == null) return;
        if (result.isFailure()) {
            LogUtil.d("Failed to query inventory: " + result);
            return;
        }
        // Reporting needs the activity of a pay call; without one the items stay owned and are
        // reported by the next pay call's inventory query.
        if (manager.activity == null) {
            LogUtil.d("owned purchases: " + inventory.getAllPurchases().size() + ", reported on the next pay call");
            return;
        }
        // Each owned purchase is reported and consumed on its own.
        for (Purchase purchase : inventory.getAllPurchases()) {
            LogUtil.d("补漏单 sku: " + purchase.getSku());
            manager.handlePurchase(purchase);
        }
    }
}
