/*
 * Covers the SDK's web payment dialogs, the zero-price purchase with its refund and gift-pack
 * choice, and activation, all against the server inherited from JobTestBase. Every test starts
 * only after sdkInitialize has reached api/upgrade, so startup traffic is done before a test
 * counts hits. Payment pages are checked through Robolectric's WebView shadow: the loaded URL, the
 * settings, the back history and the JavaScript interface objects, which js() calls by reflection
 * as page script would. Purchase tests seed the server's per-user record with credit, open the
 * dialog through openFreePurchase, and read the outcome from toasts, alert dialogs, hit counts and
 * saved preferences.
 */
package com.zalbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalbezo.api.EyouSdk;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.floats.FloatLayout;
import com.zalbezo.floats.FloatManager;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import app.webpay.GooglePayManager;
import app.webpay.WebPayDialog;

/** Jobs 9 (web payment), 10 (zero-price purchase) and 11 (activation). */
public class WebPayJobsTest extends JobTestBase {
    /**
     * This is the offer the server knows as purchasable. "ended_pack" is used later for an offer
     * that is over.
     */
    private static final String SKU = "free_pack";
    /**
     * This is the path and query the more-pay page loads for server s7, uid u42, role r9 and text
     * gold. ctype=1 marks this page, while the Google web page sends ctype=2.
     */
    private static final String MORE = "index.php/Home/Index/index?gameid=1001&serverid=s7&uid=u42&roleid=r9&ctype=1&Ctext=gold";

    @Before
    public void startSdk() throws Exception {
        EyouSDK.sdkInitialize(activity);
        // Waiting for the upgrade check keeps it from mixing with the requests each test counts.
        await(() -> server.hits("api/upgrade") > 0);
    }

    // ---- job 9: web payment ----

    @Test
    public void morePayOpensPageBuiltFromIds() throws Exception {
        Dialog page = morePay("s7", "r9", "u42", "gold");
        assertTrue(page.isShowing());
        // The default channel's host is followed directly by the MORE path.
        assertEquals("https://mpay.zalbezo.com/" + MORE, shadowOf(web(page)).getLastLoadedUrl());
        // Plain-HTTP parts of the HTTPS pay page are not loaded.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(page).getSettings().getMixedContentMode());
        // Cancel closes the page.
        page.findViewById(id("btn_cancel")).performClick();
        assertFalse(page.isShowing());

        // The "other" channel (manifest meta-data eyouchannel) has its own host.
        Bundle meta = new Bundle();
        meta.putString("eyouchannel", "other");
        // Replacing the application meta-data on the package manager's shadow changes the channel
        // the SDK reads on its next morePay.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("https://mpay.ttlibao.com/" + MORE, shadowOf(web(morePay("s7", "r9", "u42", "gold"))).getLastLoadedUrl());
    }

    @Test
    public void googleWebPayOneAtATimeAndJsBridge() throws Exception {
        // A one-element array lets the anonymous listener record which callback fired and with
        // what text.
        final String[] told = new String[1];
        OnCallBackListener listener = new OnCallBackListener() {
            public void onSuccess(String s) { told[0] = "success:" + s; }
            public void onFaile(String s) { told[0] = "fail:" + s; }
        };
        Dialog page = googleWebPay("s2", "r5", "u77", listener);
        assertTrue(page.isShowing());
        String url = shadowOf(web(page)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://sdk-web.example/pay/indonesia?secret="));
        // The secret parameter is the Base64 of the id query. The MIME decoder is used because it
        // skips any line breaks inside the encoded text.
        assertEquals("gameid=1001&serverid=s2&uid=u77&roleid=r5&ctype=2&Ctext=",
                new String(Base64.getMimeDecoder().decode(url.substring(url.indexOf('=') + 1))));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(page).getSettings().getMixedContentMode());

        // A second call while the page is open keeps the open page and its ids.
        assertSame(page, googleWebPay("s9", "r9", "u9", listener));
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());

        // The page's android.googlepay() tells the listener and closes.
        js(web(page), "android", "googlepay");
        assertEquals("success:", told[0]);
        assertFalse(page.isShowing());

        // Then a new call opens a new page; closeJs() closes it without telling the listener.
        told[0] = null;
        // Once the first page is closed, the same ids open a fresh dialog instead of returning the
        // old one.
        Dialog second = googleWebPay("s9", "r9", "u9", listener);
        assertNotSame(page, second);
        js(web(second), "android", "closeJs");
        assertFalse(second.isShowing());
        assertNull(told[0]);
    }

    @Test
    public void morePayPageScriptClosesIt() throws Exception {
        Dialog page = morePay("s1", "r1", "u1", "");
        // The main looper is idled so the page is shown before the bridge call.
        shadowOf(Looper.getMainLooper()).idle();   // shown and laid out before the page's script runs
        // The page's ncp.closeJs() runs on the WebView's bridge thread, not on the main thread.
        Throwable[] thrown = new Throwable[1];
        // The bridge is called from a separate thread, so any UI work it does has to be posted to
        // the main thread.
        Thread bridge = new Thread(() -> {
            try {
                js(web(page), "ncp", "closeJs");
            } catch (Throwable t) {
                // Reflection wraps the method's exception in an InvocationTargetException, so its
                // cause is kept as the real error.
                thrown[0] = t.getCause() != null ? t.getCause() : t;
            }
        });
        bridge.start();
        // join makes sure the bridge call has returned before the main looper runs whatever that
        // call posted.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thrown[0]);
        assertFalse(page.isShowing());
        // Closing through the script also destroys the WebView.
        assertTrue(shadowOf(web(page)).wasDestroyCalled());
    }

    @Test
    public void backKeyGoesBackInPageFirstThenCloses() throws Exception {
        // Both page kinds are checked; the Google page gets a null listener, since going back
        // never calls it.
        for (Dialog page : new Dialog[]{morePay("s1", "r1", "u1", ""), googleWebPay("s1", "r1", "u1", null)}) {
            WebView web = web(page);
            // Two history entries give the page somewhere to go back to.
            shadowOf(web).pushEntryToHistory("https://pay.page/1");
            shadowOf(web).pushEntryToHistory("https://pay.page/2");
            // With history present, the first back press steps back in the page and leaves the
            // dialog open.
            back(page);
            assertEquals(1, shadowOf(web).getGoBackInvocations());
            assertTrue("open after going back", page.isShowing());
            // The second back press closes the dialog.
            back(page);
            assertFalse(page.isShowing());
        }
    }

    @Test
    public void smsLinksOpenTheSmsApp() throws Exception {
        // One WebView of each page kind goes through the same SMS checks.
        WebView[] webs = {web(morePay("s1", "r1", "u1", "")), web(googleWebPay("s1", "r1", "u1", null))};
        String link = "sms:5551234?body=PAY%2010";
        // Before any SMS app exists the link is still consumed (true), and the player gets a
        // toast.
        assertTrue(shadowOf(webs[1]).getWebViewClient().shouldOverrideUrlLoading(webs[1], link));
        assertEquals("No SMS app found.", ShadowToast.getTextOfLatestToast());

        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
        // Registering an activity that accepts ACTION_SENDTO for smsto lets the SDK's intent
        // resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(sms);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(sms, filter);
        for (WebView web : webs) {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
            Intent sent = shadowOf(activity).getNextStartedActivity();
            // An "sms:" link is turned into an "smsto:" intent. The number goes into the data, and
            // the decoded body ("PAY%2010" becomes "PAY 10") goes into the sms_body extra.
            assertEquals(Intent.ACTION_SENDTO + " smsto:5551234 PAY 10", sent.getAction() + " " + sent.getDataString() + " " + sent.getStringExtra("sms_body"));
            // An empty body: the recipient only.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:5551234?body="));
            sent = shadowOf(activity).getNextStartedActivity();
            // With an empty body, no sms_body extra is put, so reading it gives null.
            assertEquals("smsto:5551234 null", sent.getDataString() + " " + sent.getStringExtra("sms_body"));
        }
    }

    // ---- job 10: zero-price purchase ----

    @Test
    public void freePurchaseDialogPaysThenShowsRefundDialog() throws Exception {
        // The layout check below depends on the test activity being in portrait.
        assertEquals(Configuration.ORIENTATION_PORTRAIT, activity.getResources().getConfiguration().orientation);
        Dialog buy = openFreePurchase("u100", SKU);
        Map<String, String> sent = server.lastParams("api/free_buy_info");
        // The info request carries the uid, server id and role id from param(), plus the sku.
        assertEquals("u100 s1 r1 " + SKU, sent.get("sdkuid") + " " + sent.get("serverid") + " " + sent.get("roleid") + " " + sent.get("sku"));
        // Portrait screen: the portrait layout (panel 300dp wide, 420dp high).
        View panel = (View) buy.findViewById(id("ey_activity_iv")).getParent();
        assertTrue(panel.getLayoutParams().height > panel.getLayoutParams().width);
        // The banner from the answer (the server's 64 px image) is shown.
        ImageView image = buy.findViewById(id("ey_activity_iv"));
        // The banner is loaded after the dialog shows, so the test waits until a decoded bitmap 64
        // pixels wide is present.
        await(() -> image.getDrawable() instanceof BitmapDrawable && image.getDrawable().getIntrinsicWidth() == 64);

        // The purchase button starts Google Play pay for this param (that path is tested elsewhere).
        allowTaps();
        buy.findViewById(id("ey_purchase_btn")).performClick();
        await(() -> server.hits("api/check_pay") == 1);
        assertEquals("u100", server.lastParams("api/check_pay").get("sdkuid"));
        // The sku on the pay manager is read by reflection, proving the button handed this offer
        // to Google Play.
        assertEquals(SKU, field(GooglePayManager.getInstance(), "sku"));

        // Pay success, as GooglePayManager tells its pay listener once the server credited the
        // purchase: the dialog closes and the offer is looked up again, now purchased.
        credit("u100");
        ((OnGooglePayListener) field(GooglePayManager.getInstance(), "payListener")).onSuccess();
        assertFalse(buy.isShowing());
        // After the second info request the purchased offer opens a new dialog, which offers
        // refund and gift pack.
        await(() -> server.hits("api/free_buy_info") == 2 && ShadowDialog.getLatestDialog() != buy);
        Dialog refund = ShadowDialog.getLatestDialog();
        assertTrue(refund.isShowing() && refund.findViewById(id("ey_refund_btn")) != null && refund.findViewById(id("ey_giftback_btn")) != null);
    }

    @Test
    public void purchaseButtonOnAPurchasedOfferShowsTip() throws Exception {
        Dialog buy = openFreePurchase("u101", SKU);
        // Crediting after the first dialog opened and then reopening it lets the SDK learn the
        // offer is bought. The earlier dialog's purchase button then refuses without calling
        // check_pay.
        credit("u101");
        assertNotSame(buy, openFreePurchase("u101", SKU));
        allowTaps();
        buy.findViewById(id("ey_purchase_btn")).performClick();
        assertEquals("You have already bought this offer", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.hits("api/check_pay"));
    }

    @Test
    public void refundAndGiftPackEachConfirmedAndExcludeEachOther() throws Exception {
        // user, button, its question, type sent, toast, refund|gift saved, the other button (refused)
        String[][] cases = {
                {"u102", "ey_refund_btn", "Get your refund now?", "1", "Refund received", "2|0", "ey_giftback_btn"},
                {"u103", "ey_giftback_btn", "Claim your gift pack now?", "2", "Gift pack received", "0|2", "ey_refund_btn"}};
        for (String[] c : cases) {
            credit(c[0]);
            // A credited user gets the refund dialog straight away instead of the purchase dialog.
            Dialog refund = openFreePurchase(c[0], SKU);
            refund.findViewById(id(c[1])).performClick();
            // Declining the confirmation sends nothing, so the hit count stays 0.
            confirm(c[2], AlertDialog.BUTTON_NEGATIVE);
            assertEquals(0, server.hits("api/free_buy_refund"));
            refund.findViewById(id(c[1])).performClick();
            confirm(c[2], AlertDialog.BUTTON_POSITIVE);
            await(() -> c[4].equals(ShadowToast.getTextOfLatestToast()));
            Map<String, String> sent = server.lastParams("api/free_buy_refund");
            // The order id is "GPA." + uid, as credit stored it, and the type is "1" for refund
            // and "2" for gift pack.
            assertEquals(c[3] + " " + c[0] + " GPA." + c[0], sent.get("type") + " " + sent.get("sdkuid") + " " + sent.get("google_order_id"));
            // The chosen option is saved as "2" and the other stays "0". For example, a refund
            // gives "2|0".
            assertEquals(c[5], pref("refund_status") + "|" + pref("giftpack_status"));
            // The other button is refused without asking the server.
            ShadowToast.reset();
            refund.findViewById(id(c[6])).performClick();
            // The refused button repeats the toast for the option already taken.
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            assertEquals(1, server.hits("api/free_buy_refund"));
            // Clearing the server log makes the next case's hit count start from zero.
            server.log.clear();
        }
    }

    @Test
    public void refundDialogStatusTipsAndServerRefusal() throws Exception {
        credit("u104");
        // The server record says not refundable ("3"). That matters only for the final request,
        // since the tips come from the preferences.
        server.freeBuy("u104", SKU).put("refund_status", "3");
        Dialog refund = openFreePurchase("u104", SKU);
        // refund_status, giftpack_status (as the status call saved them), button, tip
        String[][] tips = {{"3", "1", "ey_refund_btn", "This purchase can no longer be refunded"},
                {"0", "1", "ey_refund_btn", "No refund is available yet"}, {"1", "0", "ey_giftback_btn", "No gift pack is available yet"},
                {"2", "1", "ey_refund_btn", "Refund received"}, {"1", "2", "ey_giftback_btn", "Gift pack received"}};
        // Each status pair is written to the preferences directly. The click then shows the tip
        // chosen from those saved values: for example, refund "3" gives "no longer", "0" gives
        // "not yet", and "2" gives "received".
        for (String[] t : tips) {
            SharedPreferencesUtils.setParam(activity, "refund_status", t[0]);
            SharedPreferencesUtils.setParam(activity, "giftpack_status", t[1]);
            refund.findViewById(id(t[2])).performClick();
            assertEquals(t[3], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, server.hits("api/free_buy_refund"));

        // Refundable here but refused by the server: its message is shown, nothing saved.
        SharedPreferencesUtils.setParam(activity, "refund_status", "1");
        refund.findViewById(id("ey_refund_btn")).performClick();
        confirm("Get your refund now?", AlertDialog.BUTTON_POSITIVE);
        await(() -> "Refund failed:This purchase cannot be refunded".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the saved status keeps its earlier value.
        assertEquals("1", pref("refund_status"));
    }

    @Test
    public void notPurchasableAndErrorToasts() throws Exception {
        // The server reports ended_pack as over, which the SDK shows as a toast.
        EyouSDK.getInstance().freePurchase(activity, param("u105", "ended_pack"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This offer has ended", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The base URL's path is prepended so the failed endpoint matches the path the SDK
        // requests. The resulting error text, which contains IOException, appears in the toast.
        server.down.add(new URL(SdkConfig.getInstance(activity).getBaseUrl()).getPath() + "api/free_buy_info");
        allowTaps();
        EyouSDK.getInstance().freePurchase(activity, param("u105", SKU));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("IOException"));
    }

    // ---- job 11: activation ----

    @Test
    public void activationSavesFlagsTellsListenerAndShowsFloat() throws Exception {
        server.activeFlags.put("fbflag", "0");
        server.activeFlags.put("rateflag", "0");
        // The listener reports in the order fb, pay, fbAction, rate. With fbflag and rateflag at
        // "0", the first and last are false.
        assertEquals("[false, true, true, false]", activate("100200", "r8", "s3"));
        Map<String, String> sent = server.lastParams("api/active");
        assertEquals("100200 r8 s3", sent.get("gameid") + " " + sent.get("roleid") + " " + sent.get("serverid"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sent.get("token"));
        // All seven flags from the answer are saved as strings. For example, fbflag "0" and
        // paymentflag "1" give the first two values here.
        assertEquals("0 1 0 1 1 1 1", pref("fbflag") + " " + pref("paymentflag") + " " + pref("rateflag") + " " + pref("freebuyflag")
                + " " + pref("fblike") + " " + pref("fbshare") + " " + pref("fbinvite"));

        // FloatLayout's static instance is read by reflection, since the float button is created
        // by the SDK.
        FloatLayout floatButton = (FloatLayout) field(FloatLayout.class, "instance");
        assertTrue(floatButton.isAttachedToWindow());
        // The float button keeps the uid, server id and role id passed to activation.
        assertEquals("100200 r8 s3", field(floatButton, "userId") + " " + field(floatButton, "serverId") + " " + field(floatButton, "roleId"));
    }

    @Test
    public void tokenSentOnlyWhileTokenfIsZeroAndIdsChecked() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        activate("100300", "r1", "s1");
        assertEquals(token, server.lastParams("api/active").get("token"));
        // After one send, nutoken and tokenf are both "1", which suppresses the token on later
        // activations.
        assertEquals("1 1", pref("nutoken") + " " + pref("tokenf"));
        activate("100300", "r1", "s1");
        // With tokenf at "1" the token parameter is sent empty.
        assertEquals("", server.lastParams("api/active").get("token"));
        // Setting tokenf back to "0" makes the next activation send the token again.
        SharedPreferencesUtils.setParam(activity, "tokenf", "0");
        activate("100300", "r1", "s1");
        assertEquals(token, server.lastParams("api/active").get("token"));

        // Empty ids: a toast, nothing sent.
        EyouSDK.getInstance().initEyouServiceInfo(activity, "100300", "", "s1", null);
        assertEquals("please chec serverid or roleid or sdkuid", ShadowToast.getTextOfLatestToast());
        // The three earlier activations are the only hits, so the empty-id call sent nothing.
        assertEquals(3, server.hits("api/active"));
    }

    // ---- helpers ----

    private Dialog morePay(String a, String b, String c, String d) throws Exception {
        allowTaps();
        EyouSDK.getInstance().morePay(activity, a, b, c, d);
        // Returns the newest dialog right after the call, which works because morePay shows its
        // page without waiting on the server.
        return ShadowDialog.getLatestDialog();
    }

    private Dialog googleWebPay(String a, String b, String c, OnCallBackListener listener) {
        // While a page is open, a second call returns that same dialog, because the SDK keeps it.
        EyouSDK.getInstance().openGoogleWebPay(activity, a, b, c, listener);
        return ShadowDialog.getLatestDialog();
    }

    private Dialog openFreePurchase(String uid, String sku) throws Exception {
        // The dialog present before the call is remembered, so the wait below only ends when a
        // different one appears.
        final Dialog before = ShadowDialog.getLatestDialog();
        allowTaps();
        EyouSDK.getInstance().freePurchase(activity, param(uid, sku));
        // This dialog opens only after the info answer arrives, so the test waits for a new dialog
        // that is also showing.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The server's record once a zero-price purchase was credited. */
    private void credit(String uid) {
        // freeBuy gives the server's own mutable record for this user and SKU, so these puts
        // change what later requests answer.
        Map<String, String> r = server.freeBuy(uid, SKU);
        r.put("purchase_status", "1");
        r.put("refund_status", "1");
        r.put("giftpack_status", "1");
        // The refund request is expected to send this order id back.
        r.put("google_order_id", "GPA." + uid);
    }

    private static PayParam param(String uid, String sku) {
        PayParam p = new PayParam();
        p.sdkuid = uid;
        p.serverId = "s1";
        p.roleid = "r1";
        p.googleSku = sku;
        // An amount of "0" makes this a zero-price purchase, and cpOrderId is unique per uid.
        p.amount = "0";
        p.cpOrderId = "cp-" + uid;
        return p;
    }

    /** Activates and returns what the OnActiveListener was told. */
    private String activate(String uid, String role, String serverId) throws Exception {
        // A nested array lets the lambda store the four flags, while null means the listener has
        // not been called yet.
        final boolean[][] told = new boolean[1][];
        OnActiveListener listener = (fb, pay, fbAction, rate) -> told[0] = new boolean[]{fb, pay, fbAction, rate};
        EyouSDK.getInstance().initEyouServiceInfo(activity, uid, role, serverId, listener);
        await(() -> told[0] != null);
        return Arrays.toString(told[0]);
    }

    private void confirm(String message, int button) {
        // The newest alert is taken to be the one the last click raised.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(button).performClick();
        // The looper is idled so the click's handler, and any request it starts, runs before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String pref(String key) {
        // The default "?" tells an unset key apart from a saved empty string.
        return (String) SharedPreferencesUtils.getParam(activity, key, "?");
    }

    private int id(String name) {
        return MResource.getIdByName(activity, "id", name);
    }

    private WebView web(Dialog page) {
        View web = page.findViewById(id("web_molpay"));
        // The pages use different WebView ids, so web_molpay is tried first and web second.
        return (WebView) (web != null ? web : page.findViewById(id("web")));
    }

    private static void back(Dialog dialog) {
        // Back is sent as a down event followed by an up event, as a real key press would deliver
        // it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Calls a method of the page's JavaScript interface of that name, as the page's script does. */
    private static void js(WebView web, String name, String method) throws Exception {
        // This is the object the SDK registered with addJavascriptInterface under that name.
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        Method m = bridge.getClass().getDeclaredMethod(method);
        // setAccessible lets even a non-public method be called. The method is invoked with no
        // arguments, and any exception it throws arrives wrapped in an InvocationTargetException.
        m.setAccessible(true);
        m.invoke(bridge);
    }
}
