package com.zalbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;

import com.android.vending.billing.IInAppBillingService;
import com.appsflyer.AppsFlyerLib;
import com.zalbezo.api.EyouSdk;
import com.zalbezo.api.SdkConfig;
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

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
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
    private static final Intent BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    private final List<String> events = new ArrayList<>();
    private IInAppBillingService.Stub billing;

    /** The game's host: Play Store installed and serving the billing stand-in; SDK initialised, pay listener set. */
    @Before
    public void playHost() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        billing = new IInAppBillingService.Stub(RuntimeEnvironment.getApplication());
        billing.addSku("gem1", "NT$30", 30000000L, "TWD");
        bindBilling(billing);
        EyouSDK.sdkInitialize(activity);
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
        assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals("u1", server.lastParams("api/check_pay").get("sdkuid"));
        assertEquals("af_initiated_checkout", AppsFlyerLib.trackedEvents.get(0).name);
        assertEquals("30", AppsFlyerLib.trackedEvents.get(0).values.get("af_price"));
        Map<String, String> order = server.lastParams("api/google_order");
        assertEquals("gem1|u1|r1|s1|30|co1", order.get("sku") + "|" + order.get("sdkuid") + "|" + order.get("roleid")
                + "|" + order.get("serverid") + "|" + order.get("amount") + "|" + order.get("coorderid"));
        String payload = billing.lastBuyIntent().getStringExtra("developerPayload");
        assertTrue(payload, payload.matches("1001\\$USD\\$s1\\$u1\\$r1\\$30\\$prod\\$co1\\$\\$[A-Z]*\\$EY1001\\d+\\$ct"));
        playStoreAnswers();
        assertEquals(Arrays.asList("onFaile"), events);
        final Intent first = billing.lastBuyIntent();
        EyouSDK.getInstance().eyouPay(activity, param("gem1", "ct"));   // the next pay call starts again
        await(() -> billing.lastBuyIntent() != first);
    }

    @Test
    public void job7PaidPurchaseReportedConsumedAndSucceeds() throws Exception {
        KeyPair key = gameKey();
        billingReady();
        EyouSDK.getInstance().eyouPay(activity, param("gem1", ""));   // ctext may be empty
        await(() -> billing.lastBuyIntent() != null);
        String[] p = signed(key, "gem1", "tok1", billing.lastBuyIntent().getStringExtra("developerPayload"));
        billing.deliverPurchase(p[0], p[1]);
        playStoreAnswers();
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("onSuccess"), events);
        assertEquals(1, server.reports.size());
        Map<String, String> r = server.reports.get(0);
        assertEquals("1001|u1|r1|s1|30|prod|co1|gem1||GPA.tok1|tok1", r.get("Client_id") + "|" + r.get("Uid") + "|" + r.get("Lnid")
                + "|" + r.get("ServerId") + "|" + r.get("Amount") + "|" + r.get("Product") + "|" + r.get("Coorderid")
                + "|" + r.get("Sku") + "|" + r.get("Ctext") + "|" + r.get("Gorid") + "|" + r.get("receipt_token"));
        assertTrue(owned().isEmpty());
    }

    @Test
    public void job7PurchaseFailingTheSignatureCheckIsNeverReported() throws Exception {
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();   // the game's key stays the shipped empty one
        billingReady();
        EyouSDK.getInstance().eyouPay(activity, param("gem1", "ct"));
        await(() -> billing.lastBuyIntent() != null);
        String[] p = signed(other, "gem1", "tok1", billing.lastBuyIntent().getStringExtra("developerPayload"));
        billing.deliverPurchase(p[0], p[1]);
        playStoreAnswers();
        assertEquals(Arrays.asList("onFaile"), events);
        assertEquals(0, server.hits("api/google_callback"));
        assertEquals(Arrays.asList("gem1"), owned());
    }

    /** initEyouServiceInfo reports owned purchases: credited → consumed; again (409) → consumed, not credited twice; refused → left owned. */
    @Test
    public void job7PendingPurchasesAndServerCodes() throws Exception {
        KeyPair key = gameKey();
        Map<String, String> fields = new HashMap<>();
        for (String[] kv : new String[][]{{"Client_id", "1001"}, {"sdkuid", "u1"}, {"roleid", "r1"}, {"serverid", "s1"},
                {"sku", "gem1"}, {"amount", "30"}, {"coorderid", "co1"}}) fields.put(kv[0], kv[1]);
        String[] credited = signed(key, "gem1", "tokA", "1001$USD$s1$u1$r1$30$prod$co1$$TWD$" + server.newOrder(fields) + "$ct");
        String[] unknown = signed(key, "gem2", "tokB", "1001$USD$s1$u1$r1$30$prod$co2$$TWD$EY1001999999$ct");
        billing.ownPurchase(credited[0], credited[1]);
        billing.ownPurchase(unknown[0], unknown[1]);
        billingReady();
        await(() -> events.size() == 2);
        assertTrue(events.toString(), events.containsAll(Arrays.asList("onSuccess", "onFaile")));
        assertEquals(1, server.reports.size());
        assertEquals(Arrays.asList("gem2"), owned());

        billing.ownPurchase(credited[0], credited[1]);   // still held by the device: reported again
        billingReady();
        await(() -> events.size() == 5 && !owned().contains("gem1"));   // 404 and 409 told as failures, then the consume
        assertTrue(ShadowToast.showedToast("409:This order was already credited"));
        assertEquals(1, server.reports.size());
        assertEquals(Arrays.asList("gem2"), owned());
    }

    @Test
    public void job7ParamRules() throws Exception {
        EyouSDK.getInstance().eyouPay(activity, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        PayParam missing = param("gem1", "ct");
        missing.cpOrderId = "";
        EyouSDK.getInstance().eyouPay(activity, missing);
        assertEquals("payParam is null", ShadowToast.getTextOfLatestToast());
        EyouSDK.getInstance().eyouPay(activity, param("", "ct"));
        assertEquals("payParam is null", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.hits("api/check_pay"));
        for (int i = 0; i < 2; i++) {   // the pay flow ends, so the next call reaches it again
            ShadowToast.reset();
            EyouSDK.getInstance().eyouPay(activity, param("0", "ct"));
            assertEquals("sku不能为0或则NULL", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, server.hits("api/google_order"));
    }

    @Test
    public void job7LockedUserRefusedForSixMinutes() throws Exception {
        server.payLocked.add("u1");
        EyouSDK.getInstance().eyouPay(activity, param("gem1", "ct"));
        await(() -> "1".equals(SharedPreferencesUtils.getParam(activity, "u1", "0")));
        String locked = activity.getString(MResource.getIdByName(activity, "string", "paydb_error"));
        for (int seconds : new int[]{0, 270}) {   // 0 and 4.5 minutes ago: under 6 whole minutes
            SharedPreferencesUtils.setParam(activity, "locktime", secondsAgo(seconds));
            ShadowToast.reset();
            EyouSDK.getInstance().eyouPay(activity, param("gem1", "ct"));
            assertEquals(locked, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(1, server.hits("api/check_pay"));
        SharedPreferencesUtils.setParam(activity, "locktime", secondsAgo(390));
        EyouSDK.getInstance().eyouPay(activity, param("gem1", "ct"));
        await(() -> server.hits("api/check_pay") == 2 && billing.lastBuyIntent() != null); // through to the purchase screen
    }

    @Test
    public void job7OtherPayChannelOpensWebPayPage() throws Exception {
        Bundle meta = new Bundle();
        meta.putString("eyoupay", "mycard");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        EyouSDK.getInstance().eyouPay(activity, param("gem1", "ct"));
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(activity, "id", "web_molpay"));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.endsWith("?gameid=1001&serverid=s1&uid=u1&roleid=r1&ctype=1&Ctext=ct"));
        await(() -> server.hits("api/check_pay") == 1);
        assertEquals("af_initiated_checkout", AppsFlyerLib.trackedEvents.get(0).name);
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
        EyouSDK.getInstance().getGooglePrice(activity, new ArrayList<>(Arrays.asList("gem1", "nope")), listener);
        assertEquals(1, answers.size());
        JSONObject gem = new JSONObject(answers.get(0));
        assertEquals("gem1 NT$30 TWD", gem.getString("productId") + " " + gem.getString("price") + " " + gem.getString("price_currency_code"));

        answers.clear();
        bindBilling(null);   // the Play Store serves no billing service
        billingReady();
        EyouSDK.getInstance().getGooglePrice(activity, new ArrayList<>(Arrays.asList("gem1")), listener);
        assertEquals(Arrays.asList("queryFaile"), answers);
    }

    // ---- host and Play Store's part ----

    private void bindBilling(IInAppBillingService.Stub service) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(BIND,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), service);
    }

    /** The game's initEyouServiceInfo after sign-in: billing set up (or failed) and its owned-items query done. */
    private void billingReady() throws Exception {
        final int activations = server.hits("api/active");
        EyouSDK.getInstance().initEyouServiceInfo(activity, "1001", "r1", "s1", new OnActiveListener() {
            public void onSuccess(boolean fb, boolean pay, boolean action, boolean rate) { }
        });
        final GooglePayManager m = GooglePayManager.getInstance();
        await(() -> billingService(m) == null ? server.hits("api/active") > activations
                : (Boolean) get(m, "setupFinished") && !(Boolean) get(get(m, "helper"), "mAsyncInProgress"));
    }

    private static Object billingService(GooglePayManager m) throws Exception {
        Object helper = get(m, "helper");
        return helper == null ? null : get(helper, "mService");
    }

    /** The purchase screen's answer, handed to the game's onActivityResult as the activity would. */
    private void playStoreAnswers() {
        EyouSDK.getInstance().onActivityResult(10001, billing.purchaseResultCode(), billing.purchaseResultData());
    }

    /** The test's own key pair; its public half is the game's key for this test only. */
    private KeyPair gameKey() throws Exception {
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        SdkConfig.getInstance(activity).googleKey = Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP);
        return key;
    }

    private String[] signed(KeyPair key, String sku, String token, String payload) throws Exception {
        String json = new JSONObject().put("orderId", "GPA." + token).put("packageName", activity.getPackageName())
                .put("productId", sku).put("purchaseTime", 1).put("purchaseState", 0)
                .put("developerPayload", payload).put("purchaseToken", token).toString();
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key.getPrivate());
        s.update(json.getBytes());
        return new String[]{json, Base64.encodeToString(s.sign(), Base64.NO_WRAP)};
    }

    private List<String> owned() {
        return billing.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
    }

    private static PayParam param(String sku, String ctext) {
        PayParam p = new PayParam();
        p.sdkuid = "u1";
        p.serverId = "s1";
        p.roleid = "r1";
        p.googleSku = sku;
        p.amount = "30";
        p.cpOrderId = "co1";
        p.product = "prod";
        p.ctext = ctext;
        return p;
    }

    private static String secondsAgo(int seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(System.currentTimeMillis() - seconds * 1000L));
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
