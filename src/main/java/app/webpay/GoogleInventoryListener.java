/*
 * Second step of a pay call, run when the inventory query returns. It reads the sku, ids and order
 * fields GooglePayManager holds for the current call. Either it reports an owned purchase of that
 * sku through handlePurchase, or it asks ApiClient for an order with itself as the listener.
 * onSuccess then builds the payload and launches the purchase flow with manager.purchaseListener,
 * and every failure path ends in manager.notifyFailure. Each entry point first checks
 * manager.helper and returns silently when it is null, so callbacks that arrive after the helper
 * was dropped do nothing.
 */
package app.webpay;

import android.widget.Toast;

import com.zalbezo.api.ApiClient;
import com.zalbezo.google.IabHelper;
import com.zalbezo.google.IabResult;
import com.zalbezo.google.Inventory;
import com.zalbezo.google.Purchase;
import com.zalbezo.gp.listener.GoogleOrderListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.json.JSONObject;

/**
 * 查询库存回调（支付流程）
 * An owned, unconsumed item of the sku being paid for is reported instead of bought again.
 * Otherwise an order is placed at the server and the Play purchase screen is opened with the
 * order in the developer payload ('$'-separated, the fields reportPurchase reads back).
 */
class GoogleInventoryListener implements IabHelper.QueryInventoryFinishedListener, GoogleOrderListener {
    final GooglePayManager manager;

    GoogleInventoryListener(GooglePayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        LogUtil.d("Query inventory finished: " + result);
        if (manager.helper == null) return;
        if (result.isFailure()) {
            manager.showToast("Failed to query inventory: " + result.getMessage());
            manager.notifyFailure();
            return;
        }
        // Only the sku of the current call is looked up; owned items of other skus are left alone
        // here.
        Purchase owned = inventory.getPurchase(manager.sku);
        if (owned != null) {
            LogUtil.d("sku already owned, reporting it: " + manager.sku);
            manager.handlePurchase(owned);
            return;
        }
        // The order request carries the call's ids, sku, amount and coOrderId; its answer arrives
        // in onSuccess or onFaile.
        ApiClient.getInstance().requestGoogleOrder(manager.activity, manager.serverId, manager.roleId,
                manager.sdkUid, manager.sku, manager.amount, manager.coOrderId, this);
    }

    @Override
    public void onSuccess(String response) {
        if (manager.helper == null) return;
        String orderId;
        try {
            JSONObject json = new JSONObject(response);
            // Only Status "1" counts as accepted; a missing Status gives "" from optString and is
            // refused the same way.
            if (!"1".equals(json.optString("Status"))) {
                LogUtil.d("google order refused: " + response);
                orderFailed();
                return;
            }
            // getString throws when ey_order_id is missing, and the catch treats that like an
            // unparsable body: order failure.
            orderId = json.getString("ey_order_id");
        } catch (Exception e) {
            e.printStackTrace();
            orderFailed();
            return;
        }
        // client_id$coin$serverId$uid$role_id$amount$product$coOrderId$extra$currencyCode$ey_order_id$ctext;
        // the currency code is the local one the server reported for this device.
        String payload = manager.gameId + "$" + manager.coinName + "$" + manager.serverId + "$" + manager.sdkUid
                + "$" + manager.roleId + "$" + manager.amount + "$" + manager.product + "$" + manager.coOrderId
                + "$" + manager.extraInfo + "$" + SharedPreferencesUtils.getParam(manager.activity, "localc", "")
                + "$" + orderId + "$" + manager.ctext;
        LogUtil.d("payload: " + payload);
        try {
            // 10001 is the request code the helper matches the purchase result by; the payload
            // string is passed with the purchase so it can be read back from the Purchase later.
            manager.helper.launchPurchaseFlow(manager.activity, manager.sku, 10001, manager.purchaseListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            manager.showToast("Error launching purchase flow. Another async operation in progress.");
            manager.notifyFailure();
        }
    }

    @Override
    public void onFaile() {
        orderFailed();
    }

    private void orderFailed() {
        // The message is a string resource looked up by name and is shown for a refused order, a
        // bad body and a failed request alike.
        Toast.makeText(manager.activity, MResource.getIdByName(manager.activity, "string", "request_order_error"), Toast.LENGTH_SHORT).show();
        manager.notifyFailure();
    }
}
