/*
 * Covers SDK initialisation with server URL fallback, the update dialog, push-click launches,
 * logout, routing of activity results, lifecycle calls and the info getters, using JobTestBase's
 * activity and server. The server's upgrade map, down set and request log steer and observe what
 * initialisation does. initAndWait and initAgain clear EyouSDK's static instance through
 * reflection so each initialisation runs from scratch. Results from Facebook, Google sign-in,
 * permissions and the file chooser all enter through EyouSDK.onActivityResult by request code, and
 * listener callbacks are gathered in told in call order.
 */
package com.zalbezo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalbezo.api.EyouApi;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.floats.FloatLayout;
import com.zalbezo.floats.FloatManager;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.*;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.ui.SplashView;
import com.zalbezo.permission.EyouPermission;
import com.zalbezo.sdkactivity.fb.UpdateDialog;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.ZalbeZoUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.*;

import app.sdk.result.ActivityResultHandler;
import app.webpay.GooglePayManager;

/** Jobs 1 (initialise), 21 (logout), 22 (results and lifecycle) and 23 (info). */
public class InitJobsTest extends JobTestBase {
    /**
     * Callback strings in call order; tests compare whole lists, so order and count both matter.
     */
    private final List<String> told = new ArrayList<>();

    @Test
    public void job1InitialiseLoadsSettingsPicksUrlSavesFlagsShowsFloat() throws Exception {
        // The server returns these upgrade values; istour and eyou_is_bound are preset opposite to
        // what init writes, so the later check shows they were overwritten.
        server.upgrade.put("isLoginBtn", "0");
        server.upgrade.put("googleloginflag", "0");
        SharedPreferencesUtils.setParam(activity, "istour", "1");
        SharedPreferencesUtils.setParam(activity, "eyou_is_bound", "0");
        // sdkInitialize returns the same object getInstance hands out.
        assertSame(EyouSDK.sdkInitialize(activity), EyouSDK.getInstance());
        SdkConfig config = SdkConfig.getInstance(activity);
        assertEquals(server.gameId + "|" + server.clientSecret + "|eyou", config.gameId + "|" + config.clientSecret + "|" + config.gameType);
        // The URL list in the config is tried in this order.
        assertEquals(Arrays.asList(server.url("s1/"), server.url("s2/"), server.url("s3/")), config.getUrlList());
        // One hit on s1 and the saved login flag mean the first URL answered and its settings were
        // stored.
        await(() -> server.hits("/s1/") == 1 && pref("isLoginBtn").equals("0"));
        assertEquals(server.url("s1/"), config.getBaseUrl());
        // isLoginBtn and googleloginflag follow the server's "0"; the float and contact flags read
        // "1".
        assertEquals("0|1|1|0", pref("isLoginBtn") + "|" + pref("isShowFloat") + "|" + pref("isShowContact") + "|" + pref("googleloginflag"));
        assertEquals("0|1", pref("istour") + "|" + pref("eyou_is_bound"));
        assertNull(ShadowDialog.getLatestDialog()); // switch "0": no update dialog
        assertTrue(FloatLayout.getInstance(activity).isAttachedToWindow());
        // Each other overload must also run the upgrade check and reset istour.
        initAgain(() -> EyouSDK.sdkInitialize(activity, Manifest.permission.CAMERA)); // the other two overloads
        initAgain(() -> EyouSDK.sdkInitialize(activity, (OnPermissionListener) null));
    }

    @Test
    public void serverUrlFallsBackThenFetchesTheListOnceThenStops() throws Exception {
        // With s1 down the next URL, s2, is used and s3 is never tried.
        server.down.add("/s1/");
        initAndWait(() -> server.url("s2/").equals(SdkConfig.getInstance(activity).getBaseUrl()));
        assertEquals(0, server.hits("/s3/"));

        // With the first three URLs down, the list is fetched from /urllist exactly once and its
        // first working entry, s4, is used.
        server.down.addAll(Arrays.asList("/s2/", "/s3/"));
        initAndWait(() -> server.url("s4/").equals(SdkConfig.getInstance(activity).getBaseUrl()));
        assertEquals(1, server.hits("/urllist"));
        // urllist2 holds the s6 URL after the fetch, and the next init reads the saved list back.
        assertEquals(server.url("s6/"), pref("urllist2")); // the saved list is read back next time

        // Everything down: the saved list s4–s6 is tried, the fresh list is fetched once and tried
        // again, then the checks stop.
        server.down.addAll(Arrays.asList("/s4/", "/s5/", "/s6/"));
        server.log.clear();
        initAndWait(() -> server.hits("/s6/") >= 2); // saved list, fresh list once, its retry
        // 300 ms of quiet show that no further checks follow.
        long quiet = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > quiet);
        assertEquals(Arrays.asList("/s4/", "/s5/", "/s6/", "/urllist", "/s4/", "/s5/", "/s6/"), urlChecks());
        // When no URL answers, the base URL stays at s1.
        assertEquals(server.url("s1/"), SdkConfig.getInstance(activity).getBaseUrl());
    }

    @Test
    public void updateDialogForcedHasNoCancelOptionalCanBeClosed() throws Exception {
        // switch "1" turns the update dialog on; isUpdate "1" makes it forced.
        server.upgrade.put("switch", "1");
        server.upgrade.put("isUpdate", "1");
        server.upgrade.put("uprDesc", "Version 2 is out");
        initAndWait(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals("Version 2 is out", ((TextView) forced.findViewById(id("update_message"))).getText().toString());
        // A forced update hides the negative button and cannot be cancelled.
        assertEquals(View.GONE, forced.findViewById(id("update_negative")).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        forced.findViewById(id("update_positive")).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The positive button opens urlBuildid with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW + " " + server.upgrade.get("urlBuildid"), open.getAction() + " " + open.getDataString());

        // isUpdate "0" gives an optional dialog whose negative button closes it.
        server.upgrade.put("isUpdate", "0");
        initAndWait(() -> ShadowDialog.getLatestDialog() != forced);
        Dialog optional = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, optional.findViewById(id("update_negative")).getVisibility());
        optional.findViewById(id("update_negative")).performClick();
        assertFalse(optional.isShowing());
    }

    @Test
    public void pushClickWithPackageOpensStoreAndFinishesTagAloneIsTracked() throws Exception {
        // A push with a package opens that app's store page, finishes the activity, shows no float
        // and tracks no event.
        Activity launched = launch(new Intent().putExtra("eTag", "promo").putExtra("ePackage", "com.other.game"));
        assertTrue(launched.isFinishing());
        assertTrue(shadowOf(launched).getNextStartedActivity().getDataString().endsWith("details?id=com.other.game"));
        assertFalse(FloatLayout.getInstance(launched).isAttachedToWindow()); // finishing: no float
        assertTrue(AppsFlyerLib.trackedEvents.isEmpty());

        // A tag alone keeps the activity open and is tracked as eyouPushClick.
        launched = launch(new Intent().putExtra("eTag", "promo"));
        assertFalse(launched.isFinishing());
        assertNull(shadowOf(launched).getNextStartedActivity());
        assertEquals("eyouPushClick", AppsFlyerLib.trackedEvents.get(0).name);
    }

    @Test
    public void job21LogoutSavesFlagSignsOutAndRemovesFloat() throws Exception {
        EyouSDK.sdkInitialize(activity);
        // Both flags are set true first so logout's false is visible.
        SharedPreferencesUtils.setParam(activity, "flag2", true);
        SharedPreferencesUtils.setParam(activity, "flag3", true);
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken", "fb1", null, Collections.<String>emptySet(), null));
        googleSignIn();
        assertNotNull(GoogleSignIn.getLastSignedInAccount(activity));
        // Passing false logs out: it clears the saved flags, signs out of Facebook and Google and
        // removes the float.
        EyouSDK.getInstance().setAutoLoginStauts(activity, false);
        assertEquals("false|false", pref("flag2", true) + "|" + pref("flag3", true));
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertFalse(FloatLayout.getInstance(activity).isAttachedToWindow());
    }

    @Test
    public void job22ResultsRoutedToFacebookGooglePermissionsAndFileChooser() throws Exception {
        EyouSDK.sdkInitialize(activity);
        FacebookManager.getInstance().facebookLogin(activity, new OnFacebookLoginistener() {
            public void onSuccess() { told.add("fb " + AccessToken.getCurrentAccessToken().getUserId()); }
            public void onCancel() { told.add("fb cancel"); }
            public void onError(String error) { told.add("fb " + error); }
        });
        // The Facebook login result comes back under LoginManager's request code carrying user
        // fb7.
        EyouSDK.getInstance().onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok").putExtra(LoginManager.EXTRA_USER_ID, "fb7"));
        googleSignIn();
        // Records the chosen URIs, or null when the chooser was cancelled.
        ValueCallback<Uri[]> chooser = uris -> told.add("files " + (uris == null ? null : Arrays.asList(uris)));
        // The chooser callback is registered again before each result.
        ActivityResultHandler.waitForFiles(chooser);
        EyouSDK.getInstance().onActivityResult(ActivityResultHandler.FILE_CHOOSER_REQUEST, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://pics/1")));
        ActivityResultHandler.waitForFiles(chooser);
        // A cancelled chooser with null data reaches the callback as null.
        EyouSDK.getInstance().onActivityResult(ActivityResultHandler.FILE_CHOOSER_REQUEST, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("fb fb7", "google g1 g1@example.com", "files [content://pics/1]", "files null"), told);

        told.clear();
        // PermissionFail false means permissions were granted before, so init answers "ok" at
        // once.
        SharedPreferencesUtils.setParam(activity, "PermissionFail", false); // granted before: init answers at once
        EyouPermission.init(activity, new OnPermissionListener() {
            public void onSuccess() { told.add("ok"); }
            public void onFail() { told.add("fail"); }
        });
        // Storage and audio are granted but camera is not.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Codes 300, 301 and 302 each give one callback; 301 is the camera, still denied, so it
        // gives "fail".
        for (int code : new int[] {300, 301, 302}) EyouSDK.getInstance().onActivityResult(code, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("ok", "ok", "fail", "ok"), told); // camera (301) still denied
    }

    @Test
    public void job22PurchaseResultPauseResumeAndDestroy() throws Exception {
        // Same host setup as the Google Pay tests: Play Store installed and binding to the
        // in-process billing object.
        PackageInfo store = new PackageInfo(); // the host: Play Store installed, serving the billing stand-in
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        IInAppBillingService.Stub billing = new IInAppBillingService.Stub(RuntimeEnvironment.getApplication());
        billing.addSku("gem1", "NT$30", 30000000L, "TWD");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        EyouSDK.sdkInitialize(activity);
        EyouSDK.getInstance().setOnGooglePayListener(new OnGooglePayListener() {
            public void onSuccess() { told.add("paid"); }
            public void onFaile() { told.add("not paid"); }
        });
        // initpay sets up billing without initEyouServiceInfo.
        EyouApi.getInstance().initpay(activity);
        GooglePayManager pay = GooglePayManager.getInstance();
        await(() -> (Boolean) get(pay, "setupFinished") && !(Boolean) get(get(pay, "helper"), "mAsyncInProgress"));
        PayParam p = new PayParam();
        // No ctext or product is set.
        p.sdkuid = "u1"; p.serverId = "s1"; p.roleid = "r1"; p.googleSku = "gem1"; p.amount = "30"; p.cpOrderId = "co1";
        EyouSDK.getInstance().eyouPay(activity, p);
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        // The purchase result routed through onActivityResult tells the pay listener "not paid".
        EyouSDK.getInstance().onActivityResult(10001, billing.purchaseResultCode(), billing.purchaseResultData());
        assertEquals(Arrays.asList("not paid"), told);

        SplashView.show(activity);
        Dialog splash = ShadowDialog.getLatestDialog();
        EyouSDK.getInstance().onPause();
        EyouSDK.getInstance().onResume();
        // The SDK counts resumes: the splash survives the first one and is dismissed on the
        // second.
        assertTrue(splash.isShowing()); // the code's count: shown once, dismissed on the second resume
        EyouSDK.getInstance().onResume();
        assertFalse(splash.isShowing());

        // Kept to show onDestroy replaces the utility singleton.
        ZalbeZoUtil util = ZalbeZoUtil.getInstance();
        assertTrue(FloatLayout.getInstance(activity).isAttachedToWindow());
        EyouSDK.getInstance().onDestroy();
        // onDestroy resets the pay status to 0 and drops the helper.
        assertEquals(0, pay.status);
        assertNull(get(pay, "helper"));
        assertNotSame(util, ZalbeZoUtil.getInstance());
        assertFalse(FloatLayout.getInstance(activity).isAttachedToWindow());
        // A fresh activity initialised after destroy gets its float again.
        Activity again = Robolectric.buildActivity(Activity.class).setup().get();
        EyouSDK.sdkInitialize(again);
        await(() -> FloatLayout.getInstance(again).isAttachedToWindow());
    }

    @Test
    public void job23InfoFromSettingsAndTheCurrencyCall() throws Exception {
        EyouSDK sdk = EyouSDK.sdkInitialize(activity);
        // Region "TW" makes the currency answer mark TWD.
        server.region = "TW";
        EyouApi.getInstance().localCurrency(activity);
        await(() -> server.hits("api/currency") == 1 && !pref("IpGeo").isEmpty());
        assertTrue(sdk.isTWDCurrency(activity));
        // The IP is the test server's host and the continent for TW is AS.
        assertEquals(server.host + "|TW|AS", sdk.getIp(activity) + "|" + sdk.IpGeo(activity) + "|" + sdk.ContinentId(activity));
        assertEquals(server.gameId + "|" + server.clientSecret, sdk.getGameID(activity) + "|" + EyouApi.getInstance().getSecret(activity));
        assertEquals("eyou", EyouApi.getInstance().getGameType(activity));
        assertTrue(EyouApi.getInstance().isEyouType(activity));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sdk.getFcmToken());
        // isOpenMorePay is false until initEyouServiceInfo stores the server's paymentflag.
        assertFalse(sdk.isOpenMorePay(activity));
        sdk.initEyouServiceInfo(activity, "1001", "r1", "s1", (fb, pay, action, rate) -> told.add("active"));
        await(() -> told.contains("active"));
        assertTrue(sdk.isOpenMorePay(activity)); // the server's paymentflag "1"
        sdk.goGooglePlay(activity, "com.other.game");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("details?id=com.other.game"));

        // With no region the currency status is "0" and "1" is stored, which does not count as
        // TWD.
        server.region = null; // currency status "0": "1" is stored, not TWD
        EyouApi.getInstance().localCurrency(activity);
        await(() -> pref("localc").equals("1"));
        assertFalse(sdk.isTWDCurrency(activity));
    }

    // ---- helpers ----

    /** A fresh SDK singleton initialised, waiting until the condition holds. */
    private void initAndWait(java.util.concurrent.Callable<Boolean> until) throws Exception {
        set(EyouSDK.class, "instance", null);
        // Reset first so sdkInitialize builds a new instance and runs its start-up requests again.
        EyouSDK.sdkInitialize(activity);
        await(until);
    }

    /**
     * Resets the singleton and istour, runs one overload, and expects exactly one new upgrade
     * check that sets istour to "0".
     */
    private void initAgain(Runnable overload) throws Exception {
        set(EyouSDK.class, "instance", null);
        SharedPreferencesUtils.setParam(activity, "istour", "1");
        int checks = server.hits("api/upgrade");
        overload.run();
        await(() -> server.hits("api/upgrade") == checks + 1);
        assertEquals("0", pref("istour"));
    }

    /** A game activity started with these extras, initialising the SDK (a new launch). */
    private Activity launch(Intent intent) throws Exception {
        Activity launched = Robolectric.buildActivity(Activity.class, intent).setup().get();
        // newLaunch marks a new app launch before initialising with the launched activity.
        newLaunch();
        EyouSDK.sdkInitialize(launched);
        return launched;
    }

    /**
     * The sign-in result is routed under RC_SIGN_IN and tells the listener id g1 and its email.
     */
    private void googleSignIn() {
        GoogleServiceManager.getInstance().login(activity, new OnGooglePLoginLinistener() {
            public void onSuccess(String id, String email) { told.add("google " + id + " " + email); }
            public void onError(String error) { told.add("google " + error); }
            public void onCancel() { told.add("google cancel"); }
        });
        EyouSDK.getInstance().onActivityResult(GoogleServiceManager.RC_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInResult.EXTRA_ID, "g1").putExtra(GoogleSignInResult.EXTRA_EMAIL, "g1@example.com"));
    }

    private List<String> urlChecks() {
        List<String> checks = new ArrayList<>();
        for (String path : server.log) { // okhttp itself retries a broken pooled connection: one check each
            // okhttp retries a broken pooled connection by itself, so consecutive identical checks
            // are merged into one.
            if (path.matches("/s\\d/|/urllist") && (checks.isEmpty() || !checks.get(checks.size() - 1).equals(path))) checks.add(path);
        }
        return checks;
    }

    private String pref(String key) {
        // Empty string is the default for keys never saved.
        return (String) SharedPreferencesUtils.getParam(activity, key, "");
    }

    private Object pref(String key, boolean fallback) {
        return SharedPreferencesUtils.getParam(activity, key, fallback);
    }

    private int id(String name) {
        return MResource.getIdByName(activity, "id", name);
    }

    /**
     * Reads a private field declared on the object's own class through reflection.
     */
    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Sets a static field to the given value through reflection.
     */
    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
