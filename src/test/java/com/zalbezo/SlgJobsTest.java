/*
 * Exercises the SDK's game-facing sign-in, account switch, binding and user-centre calls against
 * the server object inherited from JobTestBase. Every login and bind callback is appended to got
 * as one line of text, so a test can wait for a count and then compare exact strings. Each test
 * seeds the server and the shared preferences, calls one SDK entry point, and waits with await or
 * idle for the answer. It then checks the callback text, which endpoint was hit and with which
 * parameters, and the preference flags the SDK saved. Dialog views are found by resource name
 * through MResource, so tests type into fields and click as a player would.
 */
package com.zalbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.zalbezo.api.EyouTool;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.gp.login.LoginManager2;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 3–6 of issue 7: SLG login, account switch, account binding, the SLG user centre. */
public class SlgJobsTest extends JobTestBase {
    /**
     * A new instance is obtained before every test by initSdk.
     */
    private EyouSDK sdk;
    /** What the game's listeners were told, in order: "ok uid sign", "fail reason", "bound x", "refused x". */
    private final List<String> got = new ArrayList<>();
    /**
     * On success it records uid and token, so tests compare against sign(id) to prove the token is
     * the login service's cp_sign for that uid.
     */
    private final OnSLGLoginListener slg = new OnSLGLoginListener() {
        @Override
        public void onLoginSuccessful(String uid, String token) {
            got.add("ok " + uid + " " + token);
        }

        @Override
        public void onLoginFailed(String reason) {
            got.add("fail " + reason);
        }
    };
    /**
     * Bind results share the got list with login results, so tests that mix both count entries
     * across the two kinds.
     */
    private final OnBindListener bind = new OnBindListener() {
        @Override
        public void onSuccess(String result) {
            got.add("bound " + result);
        }

        @Override
        public void onFaile(String message) {
            got.add("refused " + message);
        }
    };

    @Before
    public void initSdk() {
        // Runs before each test, so every test starts from the activity that JobTestBase supplies.
        sdk = EyouSDK.sdkInitialize(activity);
    }

    @Test
    public void slgLoginSignsInByDeviceByDefaultAndSavesBoundFlags() throws Exception {
        String id = server.register("devplayer", "secret1");
        // The device id comes from the SDK's own LoginManager2, so the device sign-in finds this
        // account.
        server.account(id).device = LoginManager2.getInstance().getDeviceId(activity);
        // Giving the account an e-mail is what turns email_is_bound into "1" after sign-in.
        server.account(id).email = "dev@example.com";
        sdk.SLGlogin(activity, slg);
        // The callback arrives after the network round trip, so the test waits for it before it
        // reads got.
        await(() -> got.size() == 1);
        assertEquals("ok " + id + " " + sign(id), got.get(0));
        // Action "0" is sent for a first sign-in, while SLGRelogin below sends "1" to the same
        // endpoint.
        assertEquals("0", server.lastParams("sign_in_device.php").get("action"));
        // Each bound flag is saved from the sign-in answer: e-mail and account are set here, but
        // Facebook is not.
        assertEquals("1", pref("email_is_bound"));
        assertEquals("1", pref("eyou_is_bound"));
        assertEquals("0", pref("facebook_is_bound"));
        assertEquals("AndroidId", pref("loginType"));

        // The second entry in got must match the first, because SLGRelogin signs the same device
        // account in again.
        sdk.SLGRelogin(activity, slg);
        await(() -> got.size() == 2);
        assertEquals("1", server.lastParams("sign_in_device.php").get("action"));
        assertEquals("ok " + id + " " + sign(id), got.get(1));
    }

    @Test
    public void storedLoginTypePicksAccountFacebookOrGoogle() throws Exception {
        // The stored password must be the AES form made by EyouTool, because the SDK reads it back
        // from the preferences in that form.
        String named = server.register("player1", "secret1");
        set("loginType", "Zalbezo");
        set("username", "player1");
        set("password", EyouTool.getInstance().Aes("secret1"));
        sdk.SLGlogin(activity, slg);
        await(() -> got.size() == 1);
        assertEquals("ok " + named + " " + sign(named), got.get(0));

        // Facebook with a saved token: straight to the login service.
        set("loginType", "facebook");
        // With a current access token the SDK skips the Facebook login screen and sends the token
        // directly to sign_in_facebook.php.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1", "fbu1", null, Collections.<String>emptySet(), null));
        sdk.SLGlogin(activity, slg);
        await(() -> got.size() == 2);
        assertEquals("fb-token-1", server.lastParams("sign_in_facebook.php").get("fb_user_token"));
        // The second word of "ok uid token" is the uid the server created for this Facebook user.
        String fbUid = got.get(1).split(" ")[1];
        assertNotNull(server.account(fbUid).fbId);
        // Facebook without a token: the stand-in's login first.
        AccessToken.setCurrentAccessToken(null);
        sdk.SLGlogin(activity, slg);
        // Without a token the SDK starts the Facebook login activity for a result, and the test
        // answers it through sdk.onActivityResult.
        Intent fb = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, fb.getAction());
        sdk.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token-2"));
        await(() -> got.size() == 3);
        assertEquals("fb-token-2", server.lastParams("sign_in_facebook.php").get("fb_user_token"));

        // Google: the stand-in's sign-in, then the login service with the Google id.
        set("loginType", "google");
        sdk.SLGlogin(activity, slg);
        // 9001 is the request code of the Google sign-in activity, and the same code is used to
        // feed the result back below.
        assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The Google id travels in the result intent, and the SDK passes it on to the login
        // service.
        sdk.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInResult.EXTRA_ID, "g-42"));
        await(() -> got.size() == 4);
        String gUid = got.get(3).split(" ")[1];
        assertEquals("g-42", server.account(gUid).googleId);
        // The login type stays "google", so the next SLGlogin takes the same path.
        assertEquals("google", pref("loginType"));
    }

    @Test
    public void threeFailuresGiveRetryDialogForDeviceAndAccountSwitchForOthers() throws Exception {
        String id = server.register("devplayer", "secret1");
        server.account(id).device = LoginManager2.getInstance().getDeviceId(activity);
        // A banned user makes every device sign-in fail with "This account is locked".
        server.bannedUsers.add(id);
        // SLGRelogin does not retry: one failure, one hit, and the 300 ms idle shows no late
        // attempt follows.
        sdk.SLGRelogin(activity, slg);
        await(() -> got.size() == 1);
        idle(300);
        assertEquals(1, server.hits("sign_in_device.php"));
        got.clear();
        // SLGlogin retries. Three failures here plus the earlier one gives 4 hits on
        // sign_in_device.php.
        sdk.SLGlogin(activity, slg);
        await(() -> got.size() == 3);
        idle(300);
        assertEquals(Collections.nCopies(3, "fail This account is locked"), got);
        assertEquals(4, server.hits("sign_in_device.php"));
        // After the third failed device login a retry dialog is shown instead of the account
        // switch.
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(texts(retry.getWindow().getDecorView()).contains("Network Error， please try agin"));
        // The ban is lifted before OK is pressed, so the retry it triggers succeeds as the fourth
        // callback.
        server.bannedUsers.clear();
        button(retry.getWindow().getDecorView(), "OK").performClick();
        await(() -> got.size() == 4);
        assertEquals("ok " + id + " " + sign(id), got.get(3));
        assertFalse(retry.isShowing());

        set("loginType", "Zalbezo");
        set("username", "nobody1");
        sdk.SLGlogin(activity, slg);
        await(() -> got.size() == 7);
        idle(300);
        assertEquals(7, got.size());
        assertEquals(3, server.hits("sign_in_eyou.php"));
        assertNotNull(find(ShadowDialog.getLatestDialog(), "tv_switch_device"));
    }

    @Test
    public void garbledLoginServiceAnswersFailTheLogin() throws Exception {
        // Every answer under a path containing "/login/" is corrupted, so parsing fails on each
        // login kind.
        server.garbled.add("/login/");
        sdk.SLGRelogin(activity, slg);
        // Relogin gives 1 failure, account login gives 3 (its retries), and Facebook gives 1, for
        // the totals 1, 4 and 5 awaited here.
        await(() -> got.size() == 1);
        set("loginType", "Zalbezo");
        set("username", "player1");
        sdk.SLGlogin(activity, slg);
        await(() -> got.size() == 4);
        set("loginType", "facebook");
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-5", "fbu5", null, Collections.<String>emptySet(), null));
        sdk.SLGlogin(activity, slg);
        await(() -> got.size() == 5);
        for (String told : got) assertTrue(told, told.startsWith("fail org.json.JSONException"));
    }

    @Test
    public void changeAccountLoginSignsInAnotherWay() throws Exception {
        String id = server.register("player2", "secret2");
        // The switch dialog takes a typed name and password. A successful sign-in closes it and
        // saves the username.
        sdk.changeAccountLogin(activity, slg);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) find(d, "et_switch_username")).setText("player2");
        ((EditText) find(d, "et_switch_password")).setText("secret2");
        find(d, "tv_switch_account").performClick();
        await(() -> got.size() == 1);
        assertEquals("ok " + id + " " + sign(id), got.get(0));
        assertFalse(d.isShowing());
        assertEquals("player2", pref("username"));
    }

    @Test
    public void bindingsSaveFlagsAndStatusReportsThem() throws Exception {
        String ua = server.register("guest0", "secret0");
        // With no name on the account, the account-binding form asks the player for one.
        server.account(ua).name = null;
        set("eyou_is_bound", "0");
        // eyou_is_bound is "0", so bindeyou shows the form instead of reporting the account as
        // already bound.
        sdk.bindeyou(activity, ua, bind);   // the player types the account to bind into the form
        Dialog form = ShadowDialog.getLatestDialog();
        // Empty fields are refused locally with a toast and nothing is sent; the single bind hit
        // below proves it.
        find(form, "tv_bind_ok").performClick();
        assertEquals(activity.getString(MResource.getIdByName(activity, "string", "username_pwd_not_null")), ShadowToast.getTextOfLatestToast());
        ((EditText) find(form, "et_name")).setText("player3");
        ((EditText) find(form, "et_mima")).setText("secret3");
        find(form, "tv_bind_ok").performClick();
        await(() -> got.size() == 1);
        assertFalse(form.isShowing());
        assertEquals(1, server.hits("bind_eyou_account.php"));
        // The server stores the password typed into the form for the bound account.
        assertEquals("secret3", server.account(ua).password);
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-3", "fbu3", null, Collections.<String>emptySet(), null));
        // The Facebook bind uses the current access token directly, while the Google bind waits
        // for the sign-in result delivered below.
        sdk.bindfacebook(activity, ua, bind);
        sdk.bindgoogle(activity, ua, bind);
        sdk.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInResult.EXTRA_ID, "g-7"));
        await(() -> got.size() == 3);
        // All three binds report "bound 1": the account from the form, then Facebook, then Google.
        assertEquals(Arrays.asList("bound 1", "bound 1", "bound 1"), got);
        assertEquals("player3", server.account(ua).name);
        assertEquals("g-7", server.account(ua).googleId);
        assertNotNull(server.account(ua).fbId);
        // Status arrives as five flags in the order fb, google, eyou, email, phone, so "11100"
        // means the three just bound and neither e-mail nor phone.
        sdk.getBindStatus(activity, (fb, google, eyou, email, phone) -> got.add(fb + google + eyou + email + phone));
        assertEquals("11100", got.get(3));
    }

    @Test
    public void refusedBindShowsServersMessageAndSavesNothing() throws Exception {
        String owner = server.register("player4", "secret4");
        String ua = server.register("other4", "secret4");
        // fb-token-4 resolves to an id already owned by another account, so the server refuses the
        // bind.
        server.fbUsers.put("fb-token-4", "fbid-4");
        server.account(owner).fbId = "fbid-4";
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-4", "fbu4", null, Collections.<String>emptySet(), null));
        sdk.bindfacebook(activity, ua, bind);
        await(() -> got.size() == 1);
        assertEquals("refused This account is bound to another user", got.get(0));
        assertEquals("This account is bound to another user", ShadowToast.getTextOfLatestToast());
        // A refused bind leaves the flag unset, so the read falls back to its default "0".
        assertEquals("0", (String) SharedPreferencesUtils.getParam(activity, "facebook_is_bound", "0"));
    }

    @Test
    public void userCentreRowsOpenTheirDialogs() throws Exception {
        String uid = server.register("player5", "secret5");
        set("paymentflag", "1");
        sdk.showUserAccount(activity, "1001", "s1", uid);
        Dialog centre = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, find(centre, "im_topup").getVisibility());

        // Opening the phone dialog hides the centre, and its back button shows the centre again.
        find(centre, "im_phone").performClick();
        Dialog phone = ShadowDialog.getLatestDialog();
        assertFalse(centre.isShowing());
        find(phone, "im_phone_back").performClick();
        assertTrue(centre.isShowing());
        set("phone_is_bound", "1");
        idle(600);
        find(centre, "im_phone").performClick();
        assertEquals(activity.getString(MResource.getIdByName(activity, "string", "float_bind_text")), ShadowToast.getTextOfLatestToast());

        find(centre, "im_contest").performClick();
        // The contest page appears some time after the click, so the test waits until a newer
        // dialog than the centre exists.
        await(() -> ShadowDialog.getLatestDialog() != centre);
        String chat = shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl();
        // The chat URL carries the app id, the uid given as role id, and the server id passed to
        // showUserAccount.
        assertTrue(chat, chat.contains("appid=1001") && chat.contains("roleid=" + uid) && chat.contains("serverid=s1"));

        find(centre, "im_topup").performClick();
        String pay = shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(pay, pay.contains(uid) && pay.contains("s1"));

        // The password row opens the e-mail recovery dialog and hides the centre.
        find(centre, "im_mima").performClick();
        assertNotNull(find(ShadowDialog.getLatestDialog(), "edt_find_email"));
        assertFalse(centre.isShowing());
    }

    @Test
    public void emailRowBindsOrToastsWhenAlreadyBound() throws Exception {
        String uid = server.register("player6", "secret6");
        sdk.showUserAccount(activity, "1001", "s1", uid);
        Dialog centre = ShadowDialog.getLatestDialog();
        find(centre, "im_email").performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) find(email, "et_email")).setText("p6@example.com");
        find(email, "tv_email_ok").performClick();
        // The bind is checked on the server first, and the dialog closing is checked separately
        // because it happens on its own.
        await(() -> "p6@example.com".equals(server.account(uid).email));
        await(() -> !email.isShowing());
        assertEquals("E-mail bound", ShadowToast.getTextOfLatestToast());

        // A sign-in reports the bound e-mail; the row then only tells so.
        set("loginType", "Zalbezo");
        set("username", "player6");
        set("password", "secret6");
        // This sign-in reports the e-mail as bound, and the SDK saves that, which changes what the
        // row does next.
        sdk.SLGlogin(activity, slg);
        await(() -> got.size() == 1);
        sdk.showUserAccount(activity, "1001", "s1", uid);
        Dialog again = ShadowDialog.getLatestDialog();
        find(again, "im_email").performClick();
        assertEquals(activity.getString(MResource.getIdByName(activity, "string", "float_bind_text_email")), ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
        // The row only showed a toast, so bind_email.php was hit just once, by the first bind.
        assertEquals(1, server.hits("bind_email.php"));
    }

    private void set(String key, String value) {
        SharedPreferencesUtils.setParam(activity, key, value);
    }

    private String pref(String key) {
        // An unset key reads as "", so an unsaved flag fails equality with "0" or "1".
        return (String) SharedPreferencesUtils.getParam(activity, key, "");
    }

    private View find(Dialog d, String id) {
        // View ids are looked up by resource name at run time, so a renamed layout id makes find
        // return null.
        return d.findViewById(MResource.getIdByName(activity, "id", id));
    }

    private void idle(long millis) throws Exception {
        // The wait is by wall clock through await, so whatever await runs between its checks keeps
        // running during the delay.
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() >= end);
    }

    /** The login service's cp_sign for a user (the stand-in signs game id, uid and secret). */
    private String sign(String id) throws Exception {
        // The digest is SHA-256 over "gameId|uid|secret" in UTF-8, taken from the server's own
        // fields.
        byte[] d = MessageDigest.getInstance("SHA-256").digest((server.gameId + "|" + id + "|" + server.clientSecret).getBytes(StandardCharsets.UTF_8));
        // Only the first 16 digest bytes are kept and read as an unsigned number. %032x pads to 32
        // hex digits, so a leading zero byte still gives 32 characters.
        return String.format("%032x", new BigInteger(1, Arrays.copyOf(d, 16)));
    }

    private static String texts(View v) {
        // The walk is depth-first and adds each TextView's text plus a newline. Buttons are
        // TextViews, so their labels are included too.
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    private static Button button(View v, String text) {
        // Labels match ignoring case, and the first match in depth-first order wins; null means no
        // button had that label.
        if (v instanceof Button && text.equalsIgnoreCase(((Button) v).getText().toString())) return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    private static WebView webView(View v) {
        // Returns the first WebView found depth-first, or null if the tree has none.
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
