/*
 * Exercises the SDK's Google Play purchase path and Google price query on a Robolectric host where
 * a Play Store package is installed and binding the billing intent connects to an in-process
 * IInAppBillingService.Stub. Before each test, playHost registers gem1, initialises the SDK, waits
 * for the upgrade request and records pay-listener callbacks into events. billingReady then runs
 * initEyouServiceInfo and waits until billing setup and its owned-items query have finished.
 * Purchases are driven either through onActivityResult with the billing object's result, or by
 * calling GooglePayManager's purchaseListener or a GoogleSetupListener through reflection. Tests
 * assert server hits and posted fields, AppsFlyer events, and which SKUs stay owned (unconsumed).
 */
package com.zalbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.android.vending.billing.IInAppBillingService;
import com.appsflyer.AppsFlyerLib;
import com.zalbezo.google.IabHelper;
import com.zalbezo.google.IabResult;
import com.zalbezo.google.Inventory;
import com.zalbezo.google.Purchase;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.webpay.GooglePayManager;

/** Jobs 7 and 8: Google Play purchase through the billing stand-in, and Google prices. */
public class GooglePayJobsTest extends JobTestBase {
    /**
     * The intent the billing helper binds with; bindBilling maps exactly this intent to a
     * component and service, so bindService connects without a real Play Store.
     */
    private static final Intent BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    /**
     * Pay-listener callbacks in call order; tests compare the whole list, so a duplicate or extra
     * callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Recreated in playHost for every test; it holds the priced SKUs, the owned purchases and the
     * last buy intent the SDK asked for.
     */
    private IInAppBillingService.Stub billing;

    /** The game's host: Play Store installed and serving the billing stand-in; SDK initialised, pay listener set. */
    @Before
    public void playHost() throws Exception {
        // The Play Store package must be installed so the SDK treats Google Play as available.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        billing = new IInAppBillingService.Stub(RuntimeEnvironment.getApplication());
        // Price in micros: 30000000 micros is 30 units, shown as "NT$30" in TWD, which job8 reads
        // back.
        billing.addSku("gem1", "NT$30", 30000000L, "TWD");
        bindBilling(billing);
        EyouSDK.sdkInitialize(activity);
        // Waiting for the upgrade request lets init's background work settle before the pay
        // listener is set and tests start.
        await(() -> server.hits("api/upgrade") > 0);
        EyouSDK.getInstance().setOnGooglePayListener(new OnGooglePayListener() {
            public void onSuccess() { events.add("onSuccess"); }
            public void onFaile() { events.add("onFaile"); }
        });
    }

    @Test
    public void job7PayUnpaidFailsAndPayCanStartAgain() throws Exception {
        billingReady();
        EyouSDK.getInstance().eyouPay(activity, param("gem1", "ct"));
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        // 10001 is the request code the purchase screen is started with; playStoreAnswers sends
        // its result back under the same code.
        assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // A check_pay request for u1 proves the lock check ran before the purchase screen opened.
        assertEquals("u1", server.lastParams("api/check_pay").get("sdkuid"));
        assertEquals("af_initiated_checkout", AppsFlyerLib.trackedEvents.get(0).name);
        // af_price comes from the PayParam amount "30".
        assertEquals("30", AppsFlyerLib.trackedEvents.get(0).values.get("af_price"));
        Map<String, String> order = server.lastParams("api/google_order");
        // The order fields are joined with "|" so one assertion shows every mismatch at once.
        assertEquals("gem1|u1|r1|s1|30|co1", order.get("sku") + "|" + order.get("sdkuid") + "|" + order.get("roleid")
                + "|" + order.get("serverid") + "|" + order.get("amount") + "|" + order.get("coorderid"));
        String payload = billing.lastBuyIntent().getStringExtra("developerPayload");
        // The payload is "$"-separated: game id, "USD", server, uid, role, amount, product, CP
        // order id, an empty field, upper-case letters (possibly none), an order id starting
        // EY1001 followed by digits, and ctext last.
        assertTrue(payload, payload.matches("1001\\$USD\\$s1\\$u1\\$r1\\$30\\$prod\\$co1\\$\\$[A-Z]*\\$EY1001\\d+\\$ct"));
        // The test expects this answer to carry no paid purchase, so the listener is told onFaile.
        playStoreAnswers();
        assertEquals(Arrays.asList("onFaile"), events);
        // Keeping the first intent lets the wait tell a new buy request from the old one, which
        // proves the failed flow released its in-progress state.
        final Intent first = billing.lastBuyIntent();
        EyouSDK.getInstance().eyouPay(activity, param("gem1", "ct"));   // the next pay call starts again
        await(() -> billing.lastBuyIntent() != first);
    }

    @Test
    public void job7PaidPurchaseReportedConsumedAndSucceeds() throws Exception {
        billingReady();
        // An empty ctext is accepted; it reaches the report as an empty Ctext field.
        EyouSDK.getInstance().eyouPay(activity, param("gem1", ""));   // ctext may be empty
        await(() -> billing.lastBuyIntent() != null);
        // IabHelper refuses to start an async operation while mAsyncInProgress is set, so without
        // clearing it the consume after the report would be blocked.
        field(field(GooglePayManager.getInstance(), "helper"), "mAsyncInProgress", false);   // the purchase screen has answered
        ((IabHelper.OnIabPurchaseFinishedListener) field(GooglePayManager.getInstance(), "purchaseListener"))
                .onIabPurchaseFinished(new IabResult(0, "Success"), owns("gem1", "tok1", billing.lastBuyIntent().getStringExtra("developerPayload")));
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("onSuccess"), events);
        assertEquals(1, server.reports.size());
        Map<String, String> r = server.reports.get(0);
        // Gorid is "GPA." plus the token because json builds orderId that way; receipt_token is
        // the token itself.
        assertEquals("1001|u1|r1|s1|30|prod|co1|gem1||GPA.tok1|tok1", r.get("Client_id") + "|" + r.get("Uid") + "|" + r.get("Lnid")
                + "|" + r.get("ServerId") + "|" + r.get("Amount") + "|" + r.get("Product") + "|" + r.get("Coorderid")
                + "|" + r.get("Sku") + "|" + r.get("Ctext") + "|" + r.get("Gorid") + "|" + r.get("receipt_token"));
        // A credited purchase is consumed, so the billing object no longer lists any owned SKU.
        assertTrue(owned().isEmpty());
    }

    @Test
    public void job7ReportAnsweredByAnErrorPageFails() throws Exception {
        // The server returns an unparseable body for the callback on s1, so the report cannot be
        // read as a success.
        server.garbled.add("/s1/api/google_callback");
        billingReady();
        EyouSDK.getInstance().eyouPay(activity, param("gem1", "ct"));
        await(() -> billing.lastBuyIntent() != null);
        field(field(GooglePayManager.getInstance(), "helper"), "mAsyncInProgress", false);
        ((IabHelper.OnIabPurchaseFinishedListener) field(GooglePayManager.getInstance(), "purchaseListener"))
                .onIabPurchaseFinished(new IabResult(0, "Success"), owns("gem1", "tok1", billing.lastBuyIntent().getStringExtra("developerPayload")));
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("onFaile"), events);
        // A failed report leaves the purchase owned, so it can be reported again later.
        assertEquals(Arrays.asList("gem1"), owned());   // not consumed
        EyouSDK.getInstance().eyouPay(activity, param("gem1", "ct"));   // the next pay call starts again
        // A second google_order request shows a new pay flow was allowed to start.
        await(() -> server.hits("api/google_order") == 2);
    }

    @Test
    public void job7PurchaseFailingTheSignatureCheckIsNeverReported() throws Exception {
        billingReady();
        EyouSDK.getInstance().eyouPay(activity, param("gem1", "ct"));
        await(() -> billing.lastBuyIntent() != null);
        // The purchase is delivered with a signature that does not match, so the helper's check
        // drops it before any report.
        billing.deliverPurchase(json("gem1", "tok1", billing.lastBuyIntent().getStringExtra("developerPayload")), "c2lnbmF0dXJl");
        playStoreAnswers();
        assertEquals(Arrays.asList("onFaile"), events);
        assertEquals(0, server.hits("api/google_callback"));
        assertEquals(Arrays.asList("gem1"), owned());
    }

    /** initEyouServiceInfo reports verified owned purchases: credited → consumed; again (409) → consumed, not credited twice; refused → left owned. */
    @Test
    public void job7PendingPurchasesAndServerCodes() throws Exception {
        // These are the order fields the server stores; newOrder returns the id that sits in the
        // payload's order-id position.
        Map<String, String> fields = new HashMap<>();
        for (String[] kv : new String[][]{{"Client_id", "1001"}, {"sdkuid", "u1"}, {"roleid", "r1"}, {"serverid", "s1"},
                {"sku", "gem1"}, {"amount", "30"}, {"coorderid", "co1"}}) fields.put(kv[0], kv[1]);
        String credited = "1001$USD$s1$u1$r1$30$prod$co1$$TWD$" + server.newOrder(fields) + "$ct";
        // An order id the server never issued, so reporting gem2 is refused.
        String unknown = "1001$USD$s1$u1$r1$30$prod$co2$$TWD$EY1001999999$ct";
        billingReady();
        // Both purchases are also owned by the billing object, so a successful report can consume
        // them.
        ownedItemsVerified(owns("gem1", "tokA", credited), owns("gem2", "tokB", unknown));
        await(() -> events.size() == 2);
        // Order of the two callbacks is not asserted because the two reports run independently.
        assertTrue(events.toString(), events.containsAll(Arrays.asList("onSuccess", "onFaile")));
        assertEquals(1, server.reports.size());
        // Only gem1 was credited and consumed; the refused gem2 stays owned.
        assertEquals(Arrays.asList("gem2"), owned());

        billingReady();
        // owns() adds both purchases to the billing object again, so gem1 is owned once more and
        // reported a second time.
        ownedItemsVerified(owns("gem1", "tokA", credited), owns("gem2", "tokB", unknown));   // still held by the device: reported again
        // Five events in all: the two from the first pass and three from this one, and the wait
        // also needs gem1 to have left the owned list.
        await(() -> events.size() == 5 && !owned().contains("gem1"));   // 404 and 409 told as failures, then the consume
        assertTrue(ShadowToast.showedToast("409:This order was already credited"));
        // The repeated gem1 report is answered with 409 and adds no second credit.
        assertEquals(1, server.reports.size());
        assertEquals(Arrays.asList("gem2"), owned());
    }

    @Test
    public void job7ParamRules() throws Exception {
        // A null PayParam is dropped without a toast.
        EyouSDK.getInstance().eyouPay(activity, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        PayParam missing = param("gem1", "ct");
        // An empty CP order id, like the empty SKU below, is refused with the same toast.
        missing.cpOrderId = "";
        EyouSDK.getInstance().eyouPay(activity, missing);
        assertEquals("payParam is null", ShadowToast.getTextOfLatestToast());
        EyouSDK.getInstance().eyouPay(activity, param("", "ct"));
        assertEquals("payParam is null", ShadowToast.getTextOfLatestToast());
        // Validation happens before any network request, so check_pay is never hit.
        assertEquals(0, server.hits("api/check_pay"));
        // Running twice proves the rejection of sku "0" ends the pay flow instead of leaving it
        // busy.
        for (int i = 0; i < 2; i++) {   // the pay flow ends, so the next call reaches it again
            ShadowToast.reset();
            EyouSDK.getInstance().eyouPay(activity, param("0", "ct"));
            assertEquals("sku不能为0或则NULL", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, server.hits("api/google_order"));
    }

    @Test
    public void job7LockedUserRefusedForSixMinutes() throws Exception {
        // The server's check_pay answer marks u1 as locked; the SDK stores "1" under the uid key.
        server.payLocked.add("u1");
        EyouSDK.getInstance().eyouPay(activity, param("gem1", "ct"));
        await(() -> "1".equals(SharedPreferencesUtils.getParam(activity, "u1", "0")));
        String locked = activity.getString(MResource.getIdByName(activity, "string", "paydb_error"));
        // locktime is saved only to the minute, so the stored time is 270–329 s old for 270 and
        // 390–449 s old for 390, keeping both cases on their side of six minutes whatever second
        // the test runs at.
        for (int seconds : new int[]{0, 270}) {   // 0 and 4.5 minutes ago: under 6 whole minutes
            SharedPreferencesUtils.setParam(activity, "locktime", secondsAgo(seconds));
            ShadowToast.reset();
            EyouSDK.getInstance().eyouPay(activity, param("gem1", "ct"));
            assertEquals(locked, ShadowToast.getTextOfLatestToast());
        }
        // Refusals while locked are decided locally, so check_pay was hit only once.
        assertEquals(1, server.hits("api/check_pay"));
        // 390 s is six and a half minutes, past the lock window.
        SharedPreferencesUtils.setParam(activity, "locktime", secondsAgo(390));
        EyouSDK.getInstance().eyouPay(activity, param("gem1", "ct"));
        await(() -> server.hits("api/check_pay") == 2 && billing.lastBuyIntent() != null); // through to the purchase screen
    }

    @Test
    public void job7OtherPayChannelOpensWebPayPage() throws Exception {
        // meta-data eyoupay set to "mycard" makes eyouPay open the web pay page instead of Play
        // billing.
        Bundle meta = new Bundle();
        meta.putString("eyoupay", "mycard");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        EyouSDK.getInstance().eyouPay(activity, param("gem1", "ct"));
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(activity, "id", "web_molpay"));
        String url = shadowOf(page).getLastLoadedUrl();
        // The query string is built from the game id and PayParam fields, with ctype 1.
        assertTrue(url, url.endsWith("?gameid=1001&serverid=s1&uid=u1&roleid=r1&ctype=1&Ctext=ct"));
        await(() -> server.hits("api/check_pay") == 1);
        assertEquals("af_initiated_checkout", AppsFlyerLib.trackedEvents.get(0).name);
        // No buy intent means Play billing was not used at all.
        assertNull(billing.lastBuyIntent());
    }

    @Test
    public void job8GooglePricesFromBillingOrQueryFaile() throws Exception {
        billingReady();
        final List<String> answers = new ArrayList<>();
        OnQueryPricesListener listener = new OnQueryPricesListener() {
            public void querySuccess(ArrayList<String> details) { answers.addAll(details); }
            public void queryFaile() { answers.add("queryFaile"); }
        };
        // "nope" is not a known SKU, so only gem1's details come back.
        EyouSDK.getInstance().getGooglePrice(activity, new ArrayList<>(Arrays.asList("gem1", "nope")), listener);
        assertEquals(1, answers.size());
        JSONObject gem = new JSONObject(answers.get(0));
        // Each detail is a JSON string carrying the SKU, its display price and currency.
        assertEquals("gem1 NT$30 TWD", gem.getString("productId") + " " + gem.getString("price") + " " + gem.getString("price_currency_code"));

        answers.clear();
        // With a null service the billing helper never gets a connection, so the query must fail.
        bindBilling(null);   // the Play Store serves no billing service
        billingReady();
        EyouSDK.getInstance().getGooglePrice(activity, new ArrayList<>(Arrays.asList("gem1")), listener);
        assertEquals(Arrays.asList("queryFaile"), answers);
    }

    // ---- host and Play Store's part ----

    private void bindBilling(IInAppBillingService.Stub service) {
        // Maps BIND to this component and service; a null service makes the bind yield no billing
        // service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(BIND,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), service);
    }

    /** The game's initEyouServiceInfo after sign-in: billing set up (or failed) and its owned-items query done. */
    private void billingReady() throws Exception {
        // The activation count before the call lets the wait recognise a new activation.
        final int activations = server.hits("api/active");
        EyouSDK.getInstance().initEyouServiceInfo(activity, "1001", "r1", "s1", new OnActiveListener() {
            public void onSuccess(boolean fb, boolean pay, boolean action, boolean rate) { }
        });
        final GooglePayManager m = GooglePayManager.getInstance();
        // With no billing service, setup never finishes, so the wait falls back to the activation
        // request; otherwise it waits for setup and the owned-items query to be done.
        await(() -> billingService(m) == null ? server.hits("api/active") > activations
                : (Boolean) field(m, "setupFinished") && !(Boolean) field(field(m, "helper"), "mAsyncInProgress"));
    }

    /**
     * Null when the manager has no helper yet or the helper has no service connection.
     */
    private static Object billingService(GooglePayManager m) throws Exception {
        Object helper = field(m, "helper");
        return helper == null ? null : field(helper, "mService");
    }

    /** The owned items past IabHelper's signature check, handed to the step of initEyouServiceInfo's setup that takes them. */
    private void ownedItemsVerified(Purchase... purchases) throws Exception {
        // Inventory's constructor and addPurchase are not accessible from here, so reflection
        // builds one.
        Constructor<Inventory> newInventory = Inventory.class.getDeclaredConstructor();
        newInventory.setAccessible(true);
        Inventory owned = newInventory.newInstance();
        Method add = Inventory.class.getDeclaredMethod("addPurchase", Purchase.class);
        add.setAccessible(true);
        for (Purchase p : purchases) add.invoke(owned, p);
        // GoogleSetupListener takes the manager in its constructor and handles the owned-items
        // result; result 0 is the success response.
        Constructor<?> step = Class.forName("app.webpay.GoogleSetupListener").getDeclaredConstructor(GooglePayManager.class);
        step.setAccessible(true);
        ((IabHelper.QueryInventoryFinishedListener) step.newInstance(GooglePayManager.getInstance()))
                .onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), owned);
    }

    /** The purchase screen's answer, handed to the game's onActivityResult as the activity would. */
    private void playStoreAnswers() {
        // The request code 10001 matches the one the purchase screen was started with.
        EyouSDK.getInstance().onActivityResult(10001, billing.purchaseResultCode(), billing.purchaseResultData());
    }

    /** A purchase as Play returns it; the billing stand-in owns it, so that it can be consumed. */
    private Purchase owns(String sku, String token, String payload) throws Exception {
        // The billing object and the returned Purchase get the same JSON, so consuming by token
        // finds the owned item.
        billing.ownPurchase(json(sku, token, payload), "sig");
        return new Purchase(json(sku, token, payload), "sig");
    }

    private String json(String sku, String token, String payload) throws Exception {
        // purchaseState 0 marks a completed purchase; orderId is "GPA." plus the token, which the
        // report's Gorid field shows.
        return new JSONObject().put("orderId", "GPA." + token).put("packageName", activity.getPackageName())
                .put("productId", sku).put("purchaseTime", 1).put("purchaseState", 0)
                .put("developerPayload", payload).put("purchaseToken", token).toString();
    }

    private List<String> owned() {
        // API version 3 with a null continuation token; the item list holds the SKUs still owned.
        return billing.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
    }

    private static PayParam param(String sku, String ctext) {
        PayParam p = new PayParam();
        p.sdkuid = "u1";
        p.serverId = "s1";
        p.roleid = "r1";
        p.googleSku = sku;
        // amount "30" matches the 30 in the payload, the order and the report.
        p.amount = "30";
        p.cpOrderId = "co1";
        p.product = "prod";
        p.ctext = ctext;
        return p;
    }

    private static String secondsAgo(int seconds) {
        // Minute precision matches how the SDK's locktime is compared; Locale.US keeps ASCII
        // digits, and the long literal keeps the millisecond product in long arithmetic.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(System.currentTimeMillis() - seconds * 1000L));
    }
}
