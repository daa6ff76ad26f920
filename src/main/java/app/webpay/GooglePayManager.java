/*
 * Runs in-app purchases through an IabHelper and reports each finished purchase to the configured
 * server. setup builds the helper with the key from SdkConfig and starts its asynchronous setup.
 * startPay checks and stores one order's fields, then asks the helper for inventory; the
 * inventory, purchase and consume listeners are each built with this manager. A purchase goes
 * through handlePurchase to reportPurchase, which reads the '$'-separated developer payload and
 * posts it; handleServerResponse takes a server reply with its purchase and decides whether to
 * consume it. notifySuccess and notifyFailure end the flow for the optional pay listener and step
 * callback, and each startPay overwrites the order state shared by these steps.
 */
package app.webpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.appsflyer.AppsFlyerLib;
import com.zalbezo.af.LauncherMonitor;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.google.IabHelper;
import com.zalbezo.google.Purchase;
import com.zalbezo.gp.listener.LoginStepListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @描述 GooglePayManager
 */
public class GooglePayManager {

    /**
     * Single shared manager, created on demand by getInstance.
     */
    private static GooglePayManager instance;
    /**
     * sku of the current order; each startPay overwrites it.
     */
    String sku;
    String gameId;
    /**
     * Used for support V3 API
     */
    private IInAppBillingService billingService;
    /**
     * Context for every toast and for config and preference lookups. startPay sets it, and so does
     * setup when it is given an Activity.
     */
    Activity activity;
    /**
     * 当前检查的状态值
     */
    private int lastResponseCode;
    /**
     * Step callback from the latest startPay. It gets onFinish when the flow ends or stops early,
     * and it may be null.
     */
    private LoginStepListener callback;

    /**
     * Kept across orders until it is replaced. It may be null; both notify methods check for that.
     */
    private OnGooglePayListener payListener;

    /**
     * 支付回调，包含服务端返回信息
     *
     * @param payListener
     */
    public void setPayListener(OnGooglePayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * Lazily creates the manager inside a class lock; later calls return the same object.
     */
    public static GooglePayManager getInstance() {
        if (instance == null) {
            synchronized (GooglePayManager.class) {
                if (instance == null) {
                    instance = new GooglePayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Billing helper. Each setup replaces it and reset drops it, so it is null before the first
     * setup.
     */
    IabHelper helper;

    /**
     * Readiness flag read by startPay and queryPrices; while it is false they start setup instead
     * of querying. setup and reset set it back to false.
     */
    boolean setupFinished = false;
    // Google服务是否可用，默认为true，即可用
    private boolean checkEnabled = true;


    // 充值信息
    String coinName;
    String product;
    String roleId;
    String sdkUid;
    String amount;
    String coOrderId;
    String serverId;
    String extraInfo = "";

    /**
     * Extra info from startPay. It is never null, because a null argument becomes an empty string.
     */
    String ctext;


    /**
     * 0 initially and after reset, 1 once setup has been called.
     */
    public int status = 0;

    /**
     * 初始化IabHelper并开始连接
     *
     * @param mContext
     */
    public void setup(Context mContext) {
        // Marks setup as begun and clears readiness, so queries wait until setup completes again.
        status = 1;
        setupFinished = false;
        // A non-Activity context leaves the stored activity unchanged, but it is still used to
        // build the helper.
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        LogUtil.i("base64EncodedPublicKey=  " + SdkConfig.getInstance(mContext).googleKey);
        // Each call builds a new helper from the public key in SdkConfig and replaces any earlier
        // one.
        helper = new IabHelper(mContext, SdkConfig.getInstance(mContext).googleKey);
        if (!setupFinished) {
            // Setup runs asynchronously; GoogleSetupListener receives the result together with
            // this manager.
            helper.startSetup(new GoogleSetupListener(this));
        }

    }

    /**
     * 开始支付
     *
     * @param activity  传入主控件
     * @param serverId  服务器id
     * @param roleId    角色id
     * @param sdkUid    用户id
     * @param product   产品id
     * @param amount    游戏币数
     * @param coOrderId 订单id
     * @param sku       内购id
     * @param Ctext     附加信息
     * @param callback  支付流程结束时回调，可为null
     */
    public void startPay(Activity activity, String serverId, String roleId,
                         String sdkUid, String product, String amount,
                         String coOrderId, String sku, String Ctext,
                         LoginStepListener callback) {
        if (Ctext == null) {
            Ctext = "";
        }
        // All fields are stored before validation, so even a rejected call replaces the previous
        // order's values and callback.
        this.callback = callback;
        this.activity = activity;
        // Game id and currency name come from SdkConfig for this activity, not from the caller.
        gameId = SdkConfig.getInstance(activity).gameId;
        coinName = SdkConfig.getInstance(activity).currency;
        this.product = product;
        this.roleId = roleId;
        this.sdkUid = sdkUid;
        this.amount = amount;
        this.coOrderId = coOrderId;
        this.serverId = serverId;
        this.ctext = Ctext;
        this.sku = sku;
        LogUtil.d("sku" + sku);
        LogUtil.d("Gameid: " + gameId + "roleId:" + roleId + " sdkUid:" + sdkUid + " serverId:" + serverId + " coOrderId:" + coOrderId
                + " amount:" + amount + " product:" + product + "coin" + coinName + "Ctext" + Ctext);

        // Rejects an empty, null or "0" sku. For example, sku "0" finishes the callback, shows a
        // toast and returns without touching billing.
        if (TextUtils.isEmpty(sku) || sku.equals("0")) {
            if (callback != null) {
                callback.onFinish();
            }
            Toast.makeText(activity, "sku不能为0或则NULL", Toast.LENGTH_SHORT).show();
            return;
        }
        // Role, user, server, order id and amount must all be non-empty; product and extra may be
        // empty.
        if (TextUtils.isEmpty(roleId)
                || TextUtils.isEmpty(sdkUid)
                || TextUtils.isEmpty(serverId)
                || TextUtils.isEmpty(coOrderId)
                || TextUtils.isEmpty(amount)) {
            if (callback != null) {
                callback.onFinish();
            }
            Toast.makeText(activity, "请检查参数类型是否正确", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stops when the store package is not among the installed packages.
        if (!hasGooglePlay(activity)) {
            return;
        }
        // When the helper is ready, inventory is queried asynchronously and the query listener
        // continues the purchase. If another async operation is already running, the helper throws
        // and only a toast is shown.
        if (setupFinished) {
            try {
                helper.queryInventoryAsync(queryInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                showToast("Error querying inventory. Another async operation in progress.");
            }
        } else {
            // When setup is not ready, it is started here and the callback is finished at once, so
            // the caller has to call startPay again later.
            setup(activity);
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    /**
     * Short toast on the most recently stored activity.
     */
    void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * These listener objects are created along with the instance, each holding this manager; the
     * helper calls back into them.
     */
    IabHelper.QueryInventoryFinishedListener queryInventoryListener = new GoogleInventoryListener(this);

    /**
     * 消耗
     */
    IabHelper.OnConsumeFinishedListener consumeListener = new GoogleConsumeListener(this);

    /**
     * 执行内购流程
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new GooglePurchaseListener(this);

    /**
     * Query prices
     */

    public void queryPrices(Activity activity, ArrayList<String> productList, OnQueryPricesListener onQueryPricesListener) {
        // The product ids go under the bundle key the billing service reads for a details query.
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", productList);
        // If setup has not finished, setup is started and failure is reported.
        if (!setupFinished) {
            setup(activity);
            onQueryPricesListener.queryFaile();
            return;
        }
        if (helper == null) {
            onQueryPricesListener.queryFaile();
            return;
        }

        if (helper != null) {
            // The raw billing service is fetched from the helper on every call, because setup and
            // reset can replace the helper.
            billingService = helper.getService();
        }
        if (billingService == null) {
            onQueryPricesListener.queryFaile();
            return;
        }

        try {
            // Synchronous call to billing API version 3 for the in-app items of this package.
            Bundle skuDetails = billingService.getSkuDetails(3, activity.getPackageName(), "inapp", querySkus);
            int reNum = skuDetails.getInt("RESPONSE_CODE");
            // Response code 0 means success. DETAILS_LIST then holds one JSON string per product
            // found, and it is passed to the listener unchanged; any other code reports failure.
            if (reNum == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                onQueryPricesListener.querySuccess(responseList);
            } else {
                LogUtil.d("reNum========" + lastResponseCode);
                onQueryPricesListener.queryFaile();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handle activity result
     */

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Forwards the result to the helper so it can finish a running purchase flow. Before setup
        // nothing happens, and any exception is logged and swallowed.
        try {
            if (helper == null) return;
            // Pass on the activity result to helper for handling
            if (helper.handleActivityResult(requestCode, resultCode, data)) {
                LogUtil.d("onActivityResult handled by IABUtil.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断GooglePlay是否能用
     * 获得当前设备已安装的包名
     *
     * @param activity
     * @return
     */
    private boolean hasGooglePlay(final Activity activity) {
        // Collects the package name of every installed app and returns true only if the store
        // package is among them.
        List<String> packageNames = new ArrayList<>();
        final List<PackageInfo> allApps = getInstalledPackages(activity);
        for (int i = 0; i < allApps.size(); i++) {
            packageNames.add(allApps.get(i).packageName);
        }
        if (!packageNames.contains("com.android.vending")) {
            return false;
        }
        return true;
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean hasPayload(Purchase purchase) {
        // Only checks that a payload exists; its content is not compared.
        return purchase.getDeveloperPayload() != null;
    }


    /**
     * 开始支付验证，成功后请求下游，向谷歌消耗商品（项）
     */
    void handlePurchase(final Purchase purchase) {

        // A null purchase ends the flow as a failure and nothing is reported.
        if (purchase == null) {
            notifyFailure();
            LogUtil.i("purchase null ");
            if (true) return;
        }

        reportPurchase(purchase);
    }


    public void reset() {
        // Returns to the state before setup: status 0, not ready and no helper. The next startPay
        // or queryPrices call starts setup again.
        status = 0;
        setupFinished = false;
        if (helper != null) {
            helper = null;
        }
    }

    // 获得已安装app的信息
    public static List<PackageInfo> getInstalledPackages(Context context) {
        ArrayList<PackageInfo> packages = new ArrayList<PackageInfo>();

        // Flag 0 asks for basic package info only; the entries are then copied into a new list.
        List<PackageInfo> temp = context.getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < temp.size(); i++) {
            packages.add(temp.get(i));
        }

        return packages;
    }

    private void reportPurchase(Purchase purchase) {

        String payLoad = purchase.getDeveloperPayload();
        // The payload is '$'-separated. Indices 0 to 11 are read below, so a multi-part payload
        // needs at least 12 fields; empty ones (an empty ctext at the end) are kept.
        String[] payData = payLoad.split("\\$", -1);

        if (payData.length < 0 && payData.length > 12) {
            Toast.makeText(activity, "paydata length error " + payData.length , Toast.LENGTH_SHORT).show();
            try {
                helper.consumeAsync(purchase, consumeListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                showToast("Error consuming gas. Another async operation in progress.");
            }
            return;
        }



        // A payload with no '$' splits into one field and is consumed at once with no server
        // report. For example, "abc" gives ["abc"], which has length 1.
        if (payData.length == 1) {
            try {
                helper.consumeAsync(purchase, consumeListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                showToast("Error consuming gas. Another async operation in progress.");
            }
            return;
        }
        LogUtil.d("payData.length" + payData.length);
        // Payload field order: client id, coin, server, user, role, amount, product, order id,
        // extra, currency code, server order id, ctext.
        String client_id = payData[0];
        String coin = payData[1];
        String serverId = payData[2];
        String uid = payData[3];
        String role_id = payData[4];
        String amount = payData[5];
        String product = payData[6];
        String coOrderId = payData[7];
        String extra = payData[8];
        String currencyCode = payData[9];
        String ey_order_id = payData[10];
        String ctext = payData[11];

        LogUtil.d("payAmout" + amount);
        LogUtil.d("payload" + payLoad);

        LogUtil.d("purchase ==================sku:" + purchase.getSku());
        LogUtil.d("CurrencyCode=============+" + currencyCode);

        // Device id saved in preferences, defaulting to an empty string; the concatenation turns
        // the stored value into a String.
        String hdid = SharedPreferencesUtils.getParam(activity, "android_device_id", "") + "";

        // The purchase's own sku, order id, signature, JSON, package name and token are sent along
        // with the payload fields; Success, Mode and Isfix are fixed values.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Success", "1");
        hashMap.put("Mode", "1");
        hashMap.put("Coin", coin);
        hashMap.put("Product", product);
        hashMap.put("Uid", uid);
        hashMap.put("Amount", amount);
        hashMap.put("Coorderid", coOrderId);
        hashMap.put("Sku", purchase.getSku());
        hashMap.put("Lnid", role_id);
        hashMap.put("Client_id", client_id);
        hashMap.put("Isfix", "0");
        hashMap.put("Gorid", purchase.getOrderId());
        hashMap.put("ServerId", serverId);
        hashMap.put("Ctext", ctext);
        hashMap.put("hdid", hdid);
        // tax and pay_account_region both come from the same currency-code lookup.
        hashMap.put("tax", ZalbeZoUtil.getCurrencyCode(currencyCode));
        hashMap.put("CurrencyPayCode", currencyCode);
        hashMap.put("version", ZalbeZoUtil.getVersionName(activity));
        hashMap.put("advertiserid", (String) SharedPreferencesUtils.getParam(activity.getApplicationContext(), "advertId", ""));
        hashMap.put("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(activity));
        hashMap.put("signture", purchase.getSignature());
        hashMap.put("OriginalJson", purchase.getOriginalJson());
        hashMap.put("package_name", purchase.getPackageName());
        hashMap.put("receipt_token", purchase.getToken());
        hashMap.put("pay_account_region", ZalbeZoUtil.getCurrencyCode(currencyCode));
        hashMap.put("ey_order_id", ey_order_id);
        // spliceParam combines the whole map into one string, which is sent as the single
        // order_info form field.
        String basestring = ZalbeZoUtil.spliceParam(hashMap);
        HashMap<String, String> params = new HashMap<>();
        params.put("order_info", basestring);
        // POSTs to the configured base URL plus the store callback path. PayReportCallback keeps
        // this manager and the purchase for the reply.
        EyouHttpUtil.post(SdkConfig.getInstance(activity).getBaseUrl()+SdkConfig.getInstance(activity).googleCallbackPath, params, new PayReportCallback(this, purchase));
    }

    /*
   * 处理自己服务端的返回
   */
    final void handleServerResponse(String response, final Purchase purchase) {
        // An empty or blank reply counts as failure, and the purchase is left unconsumed.
        if (response == null || "".equals(response.trim())) {
            Toast.makeText(activity, MResource.getIdByName(activity, "string", "request_order_error"), Toast.LENGTH_LONG).show();
            notifyFailure();
        } else {
            LogUtil.d("服务器返回数据 : " + response);
            try {
                JSONObject jsonObj = new JSONObject(response);
                // optString returns an empty string for a missing key, so a reply without a status
                // falls into the failure branch.
                String status = jsonObj.optString("status");
                String message = jsonObj.optString("message");
                String code = jsonObj.optString("code");
                String AfTrack = jsonObj.optString("AfTrack");
                if (status.equals("1")) {
                    Toast.makeText(activity, MResource.getIdByName(activity, "string", "successful_recharge"), Toast.LENGTH_SHORT).show();
                    String payLoad = purchase.getDeveloperPayload();
                    // Split without a limit, so trailing empty fields are dropped. Only indices 2
                    // to 5 are read; a shorter payload throws into the catch below, which reports
                    // failure.
                    String[] payData = payLoad.split("\\$");
                    if (payData.length < 0 && payData.length > 12) {
                        Toast.makeText(activity, "paydata length error " + payData.length, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String serverId = payData[2];
                    String uid = payData[3];
                    String role_id = payData[4];
                    String amount = payData[5];

                    // AF 打点
                    String isreportTopup = (String) SharedPreferencesUtils.getParam(activity, "af_report_topup", "0");
                    // The client-side attribution event fires only when the preference flag is
                    // "1"; the flag defaults to "0".
                    if (isreportTopup.equals("1")) {
                        LogUtil.d("开启客户端AF打点");
                        LauncherMonitor.getInstance().payAfTrack(activity, amount);
                    }
                    // The tracking key joins user, server and role: uid "u1", server "s2" and role
                    // "r3" give "u1_s2_r3".
                    LauncherMonitor.getInstance().payTrack(activity, uid + "_" + serverId + "_" + role_id, amount, "googlePay");

                    LogUtil.v("请求成功    mHelper是否为空: " + (helper == null));
                    try {
                        // Consuming lets the same item be bought again; the consume listener
                        // handles the outcome.
                        helper.consumeAsync(purchase, consumeListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        showToast("Error consuming gas. Another async operation in progress.");
                    }

                } else {
                    // Every non-success status is reported as a failure and shown as code:message.
                    notifyFailure();
                    Toast.makeText(activity, code + ":" + message + "", Toast.LENGTH_SHORT).show();
                    // Codes 409 (already credited, per the log) and 466 (blacklisted, per the log)
                    // still consume the purchase; any other code leaves it unconsumed.
                    if (code.equals("409")) {
                        LogUtil.i("服务端已加过元宝");
                        try {
                            helper.consumeAsync(purchase, consumeListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            showToast("Error consuming gas. Another async operation in progress.");
                        }
                    } else if (code.equals("466")) {
                        LogUtil.i("黑名单支付失败");
                        try {
                            helper.consumeAsync(purchase, consumeListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            showToast("Error consuming gas. Another async operation in progress.");
                        }
                    }
                }

            } catch (Exception e) {
                // A malformed reply or payload also ends as a failure.
                e.printStackTrace();
                notifyFailure();
            }
        }
    }

    /**
     * Both listeners are optional. The pay listener hears of success first, then the step callback
     * is finished.
     */
    final void notifySuccess() {
        if (payListener != null) {
            payListener.onSuccess();
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * Same order as on success: the pay listener hears of the failure, then the step callback is
     * finished.
     */
    final void notifyFailure() {
        if (payListener != null) {
            payListener.onFaile();
        }
        if (callback != null) {
            callback.onFinish();
        }
    }
}
