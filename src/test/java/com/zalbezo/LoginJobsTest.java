/*
 * Drives the SDK's login panel and its account API against the backend server that the base class
 * starts, checking what the game's listeners are told, which toasts and dialogs show, what the
 * server received and what SharedPreferences holds. Every listener appends to one shared
 * StringBuilder, and told() waits until it is non-empty, returns it and clears it, so answers are
 * read one at a time in order. openPanel initialises the SDK on first use in a test, then opens
 * the panel; tap finds views by resource name, clears the double-tap guard and idles the main
 * looper after each click.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.zalbezo.api.EyouApi;
import com.zalbezo.api.EyouTool;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.util.AesCipher;

/** Jobs 2 (the login panel, EyouSDK.login) and 24 (the account API, EyouApi) against the stand-in backend. */
public class LoginJobsTest extends JobTestBase {

    /** What the listeners were told: "ok:<value>" or "fail:<value>" ("uid/isNew" from Told). */
    private final StringBuilder said = new StringBuilder();

    /**
     * Writes "ok:" or "fail:" and the value with no separator, so an answer must be taken with
     * told() before the next arrives or the two run together.
     */
    private final OnLoginListener game = new OnLoginListener() {
        public void onLoginSuccessful(String uid) { said.append("ok:").append(uid); }
        public void onLoginFailed(String reason) { said.append("fail:").append(reason); }
    };

    /**
     * Same format as the game listener, for the EyouApi calls that take an OnCallBackListener.
     */
    private final OnCallBackListener api = new OnCallBackListener() {
        public void onSuccess(String result) { said.append("ok:").append(result); }
        public void onFaile(String message) { said.append("fail:").append(message); }
    };

    // ---- job 2: the login panel ----

    @Test
    public void wrongPasswordUnknownNameAndEmptyFieldToastAndFail() throws Exception {
        // register returns the new account's uid, used by other tests to match the listener's
        // answer.
        server.register("player1", "secret1");
        Dialog panel = openPanel();
        signIn(panel, "player1", "wrong1");
        // The wrong password reaches the server and comes back as a failure code, told to the game
        // alongside the toast.
        assertEquals("fail:202", told());
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        signIn(panel, "nobody1", "secret1");
        assertEquals("fail:201", told());
        assertEquals("This account is not registered", ShadowToast.getTextOfLatestToast());
        // Failed sign-ins leave the panel open for another try.
        assertTrue(panel.isShowing());
        // An empty password and then an empty name; neither tells the listener anything, so there
        // is no answer to await.
        signIn(panel, "player1", "");
        signIn(panel, "", "secret1");
        // Runs the main looper for a while so the toasts for the two empty-field taps get shown.
        idle(200);
        // Two toasts from the server failures plus one for each empty-field tap.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("Please enter your account and password", ShadowToast.getTextOfLatestToast());
        // Only the first two sign-ins reached api/login; an empty field is rejected before any
        // request is made.
        assertEquals(2, server.hits("api/login"));
        // told() already took the two failures, so an empty builder shows the empty-field taps
        // told the game nothing.
        assertEquals("", said.toString());
    }

    @Test
    public void accountLoginSavesTheAccountAndAutoLoginSignsInOnNextOpen() throws Exception {
        String uid = server.register("player1", "secret1");
        Dialog panel = openPanel();
        // Opening the panel makes a currency request; waiting until its answer is stored keeps
        // that answer from landing during the taps below.
        await(() -> "TWD".equals(pref("localc"))); // the panel's currency call
        tap(panel, "btn_select2");
        // The fallback is false, so this passes only when tapping btn_select2 stored flag3 as
        // true.
        assertTrue(flag("flag3", false));
        signIn(panel, "player1", "secret1");
        assertEquals("ok:" + uid, told());
        assertFalse(panel.isShowing());
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        // One string checks three values together: the name sent to the server as "email", the
        // saved login type and the saved uid.
        assertEquals("player1|Zalbezo|" + uid, server.lastParams("api/login").get("email") + "|" + pref("loginType") + "|" + pref("sdkuid"));
        // The password is stored encrypted; decrypting the stored value with EyouTool must give
        // the typed password back, and the wait covers saving that happens after the answer.
        await(() -> "secret1".equals(EyouTool.getInstance().Dec(pref("password"))));
        assertTrue(flag("flag1", false) && flag("flag2", false));
        // With the account and both flags saved, the next open fills the fields and signs in
        // without a tap: a second success, a second server login, and the panel no longer showing.
        Dialog next = openPanel();
        assertEquals("player1/secret1", text(next, "edt_username") + "/" + text(next, "edt_psw"));
        assertEquals("ok:" + uid, told());
        assertEquals(2, server.hits("api/login"));
        assertFalse(next.isShowing());
    }

    @Test
    public void storedPasswordRoundTripAndRememberOffKeepsOnlyTheName() throws Exception {
        server.register("player1", "secret1");
        init();
        SharedPreferencesUtils.setParam(activity, "username", "player1");
        // Stored with AesCipher, so the panel has to decrypt it to fill the password field.
        SharedPreferencesUtils.setParam(activity, "password", new AesCipher().encrypt("secret1")); // as the bind dialog stores it
        Dialog panel = openPanel();
        assertEquals("player1/secret1", text(panel, "edt_username") + "/" + text(panel, "edt_psw"));
        // Tapping btn_select1 turns the remember option off before signing in.
        tap(panel, "btn_select1");
        tap(panel, "btn_login");
        assertTrue(told().startsWith("ok:"));
        // The fallback is true, so this passes only if flag1 was saved as false.
        assertFalse(flag("flag1", true));
        Dialog next = openPanel();
        // With remember off, the next panel shows the name but an empty password, stays open and
        // makes no automatic login, leaving one server hit.
        assertEquals("player1/", text(next, "edt_username") + "/" + text(next, "edt_psw"));
        assertTrue(next.isShowing());
        assertEquals(1, server.hits("api/login"));
    }

    @Test
    public void guestLoginRegistersTheDeviceAccountThenLogsInWithIt() throws Exception {
        Dialog panel = openPanel();
        // Read after openPanel, because the advertising id is stored during init.
        String device = pref("advertId");
        tap(panel, "btn_touristlogin");
        // Java evaluates left to right, so told() has waited for the answer before the server is
        // asked for the account registered under the device id.
        String first = told(), uid = server.account(device).id;
        assertEquals("ok:" + uid, first);
        // The guest account is registered with "0" as its phone parameter.
        assertEquals("0", server.lastParams("api/register").get("phone"));
        assertEquals(device, pref("tourname"));
        // The fallback is true, so this proves oneTour was saved as false after the first guest
        // login.
        assertFalse(flag("oneTour", true));
        // The second guest tap logs in with the saved account instead of registering again, so
        // register stays at one hit and the login's "email" is the device id.
        tap(openPanel(), "btn_touristlogin");
        assertEquals("ok:" + uid, told());
        assertEquals(1, server.hits("api/register"));
        assertEquals(device, server.lastParams("api/login").get("email"));
    }

    @Test
    public void guestNameTakenLogsInWithTheStoredGuestPassword() throws Exception {
        Dialog panel = openPanel();
        // Registering the device id first makes the guest registration find the name taken, so the
        // SDK logs in with the stored guest password instead.
        String uid = server.register(pref("advertId"), "eyou123456");
        tap(panel, "btn_touristlogin");
        assertEquals("ok:" + uid, told());
        assertEquals("eyou123456", server.lastParams("api/login").get("password"));
        // The guest password is also saved encrypted, like an account login's.
        assertEquals("eyou123456", EyouTool.getInstance().Dec(pref("password")));
        assertFalse(panel.isShowing());
    }

    @Test
    public void registerDialogTogglesGoesBackAndRegistersThroughTheCard() throws Exception {
        Dialog panel = openPanel();
        tap(panel, "btn_toregist");
        // The register dialog is the newest dialog, and opening it hides the panel.
        Dialog register = ShadowDialog.getLatestDialog();
        assertFalse(panel.isShowing());
        CheckBox toggle = (CheckBox) register.findViewById(id("cb_regist_psw"));
        // Checked gives a PasswordTransformationMethod on the password field and unchecked a
        // HideReturnsTransformationMethod, as the two asserts show.
        toggle.setChecked(true);
        assertTrue(field(register, "edt_regist_psw").getTransformationMethod() instanceof PasswordTransformationMethod);
        toggle.setChecked(false);
        assertTrue(field(register, "edt_regist_psw").getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // Back closes the register dialog and shows the panel again.
        tap(register, "im_regist_back");
        assertFalse(register.isShowing());
        assertTrue(panel.isShowing());

        tap(panel, "btn_toregist");
        Dialog again = ShadowDialog.getLatestDialog();
        field(again, "edt_regist_username").setText("newbie1");
        field(again, "edt_regist_psw").setText("secret1");
        tap(again, "btn_regist");
        // Waits until the newest dialog has a positiveButton, that is, the account card shown
        // after registration has replaced the register dialog.
        await(() -> ShadowDialog.getLatestDialog().findViewById(id("positiveButton")) != null);
        Dialog card = ShadowDialog.getLatestDialog();
        // Read after the wait, once the server has created the account.
        String uid = server.account("newbie1").id;
        tap(card, "positiveButton");
        // Confirming the card closes both it and the register dialog and tells the game the new
        // uid.
        assertFalse(card.isShowing() || again.isShowing());
        assertEquals("ok:" + uid, told());
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Registration saved exactly one image, named with the "account_" prefix, into the app's
        // external Pictures directory.
        assertTrue(saved.length == 1 && saved[0].getName().startsWith("account_"));
        // The device upload runs after registration and carries the new name and uid.
        await(() -> server.devices.size() == 1);
        assertEquals("newbie1/" + uid, server.devices.get(0).get("username") + "/" + server.devices.get(0).get("userid"));
        assertEquals("secret1", EyouTool.getInstance().Dec(pref("password")));
    }

    @Test
    public void forgotPasswordAsksTheServerAndReturnsToThePanel() throws Exception {
        String uid = server.register("player1", "secret1");
        // Binds an e-mail on the server so the second request below can match.
        server.account(uid).email = "p1@example.com";
        Dialog panel = openPanel();
        tap(panel, "forget_password");
        Dialog forget = ShadowDialog.getLatestDialog();
        assertFalse(panel.isShowing());
        field(forget, "edt_find_username").setText("player1");
        field(forget, "edt_find_email").setText("other@example.com");
        tap(forget, "btn_find_ok");
        // A mismatched e-mail is told only by toast, so the test waits for a toast instead of a
        // listener answer.
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("This e-mail is not bound to the account", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isShowing());
        field(forget, "edt_find_email").setText("p1@example.com");
        tap(forget, "btn_find_ok");
        // With the right e-mail the dialog closes, a toast confirms and the panel comes back.
        await(() -> !forget.isShowing());
        assertEquals("Your password has been sent to your e-mail", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isShowing());
    }

    @Test
    public void facebookSignInLogsInAtTheBackendUploadsTheProfileAndLockedDeviceToasts() throws Exception {
        Dialog panel = openPanel();
        tap(panel, "img_facebook");
        // The tap starts Facebook's login activity for a result; the test plays its answer back
        // through EyouSDK.onActivityResult with the recorded request code.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, asked.intent.getAction());
        Bundle profile = new Bundle();
        profile.putString("name", "Ann Lee");
        EyouSDK.getInstance().onActivityResult(asked.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token-1").putExtra(LoginManager.EXTRA_USER_ID, "u1")
                .putExtra(LoginManager.EXTRA_PROFILE, profile));
        // substring(3) drops "ok:" and leaves the uid.
        String uid = told().substring(3);
        // The profile reaches the server twice after this login; the last assert accepts the name
        // in either upload.
        await(() -> server.fbProfiles.size() == 2);
        assertEquals("fb-token-1", server.lastParams("ids_for_business").get("access_token"));
        // The server binds the account to the Facebook id it maps to the token, which the SDK
        // asked for through ids_for_business.
        assertEquals(server.fbUsers.get("fb-token-1"), server.account(uid).fbId);
        assertFalse(panel.isShowing());
        assertEquals("facebook", pref("loginType"));
        assertTrue("Ann Lee".equals(server.fbProfiles.get(0).get("name")) || "Ann Lee".equals(server.fbProfiles.get(1).get("name")));

        // Logs out so the second sign-in starts without the first token, then bans this device on
        // the server.
        LoginManager.getInstance().logOut();
        server.bannedDevices.add(pref("advertId"));
        Dialog next = openPanel();
        tap(next, "img_facebook");
        // Answers the second sign-in with LoginManager.REQUEST_CODE directly instead of reading
        // the second started activity.
        EyouSDK.getInstance().onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token-2").putExtra(LoginManager.EXTRA_USER_ID, "u2"));
        // The banned device is told only by toast; two hits mean the second check call has been
        // made.
        await(() -> server.hits("api/facebook_check") == 2 && ShadowToast.shownToastCount() > 0);
        assertEquals(str("purchase_error2"), ShadowToast.getTextOfLatestToast());
        assertTrue(next.isShowing());
        // The game's listener heard nothing about the locked device, and the panel stays open.
        assertEquals("", said.toString());
    }

    @Test
    public void googleSignInLogsInAtTheBackendAndLockedAccountToasts() throws Exception {
        Dialog panel = openPanel();
        tap(panel, "img_google");
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, asked.intent.getAction());
        // googleAnswer always carries the same Google id, so both sign-ins map to one account.
        EyouSDK.getInstance().onActivityResult(asked.requestCode, Activity.RESULT_OK, googleAnswer());
        String uid = told().substring(3);
        assertEquals("g-user-1", server.lastParams("api/google_login").get("googleid"));
        assertEquals("g-user-1", server.account(uid).googleId);
        assertFalse(panel.isShowing());
        assertEquals("google", pref("loginType"));

        // Banning the uid makes the second Google login fail at the server with the
        // purchase_error1 toast and the panel kept open.
        server.bannedUsers.add(uid);
        Dialog next = openPanel();
        tap(next, "img_google");
        // Reuses the request code recorded for the first sign-in.
        EyouSDK.getInstance().onActivityResult(asked.requestCode, Activity.RESULT_OK, googleAnswer());
        await(() -> server.hits("api/google_login") == 2 && ShadowToast.shownToastCount() > 0);
        assertEquals(str("purchase_error1"), ShadowToast.getTextOfLatestToast());
        assertTrue(next.isShowing());
    }

    @Test
    public void backKeyShowsTheExitDialogWhosePositiveButtonClosesIt() throws Exception {
        Dialog panel = openPanel();
        // A back key on the panel opens a separate exit dialog on top of it.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit != panel && exit.isShowing());
        // find searches the exit dialog's view tree by text, since this test uses no resource ids
        // for its views.
        assertNotNull(find(exit.getWindow().getDecorView(), "Do you want to quit the game?"));
        // Clicking "Stay" closes only the exit dialog; the panel stays shown.
        find(exit.getWindow().getDecorView(), "Stay").performClick();
        assertFalse(exit.isShowing());
        assertTrue(panel.isShowing());
    }

    // ---- job 24: the account API ----

    @Test
    public void accountApiAnswersReachTheListener() throws Exception {
        init();
        // An empty e-mail and phone "0"; a second registration of the same name comes back as
        // failure 401.
        EyouApi.getInstance().registForNative(activity, "api1user", "secret1", "", "0", api);
        String registered = told(), uid = server.account("api1user").id;
        assertEquals("ok:" + uid, registered);
        EyouApi.getInstance().registForNative(activity, "api1user", "secret1", "", "0", api);
        assertEquals("fail:401", told());
        EyouApi.getInstance().loginForNative(activity, "api1user", "secret1", api);
        assertEquals("ok:" + uid, told());
        server.account(uid).email = "a1@example.com";
        // findMyWord succeeds with "1" when the e-mail matches the one bound to the account, and
        // fails with a message for an unknown name.
        EyouApi.getInstance().findMyWord(activity, "api1user", "a1@example.com", api);
        assertEquals("ok:1", told());
        EyouApi.getInstance().findMyWord(activity, "nobody1", "a1@example.com", api);
        assertEquals("fail:No account with this name", told());
    }

    @Test
    public void googleAndFacebookApiLoginsAndTheProfileUploadedOnce() throws Exception {
        init();
        // Told reports "uid/isNew"; a first Google login gives isNew "1" and binds the Google id
        // to that uid.
        EyouApi.getInstance().loginForGoogle(activity, "g-api", "g@example.com", new Told());
        String[] google = told().split("/");
        assertEquals("g-api|1", server.account(google[0]).googleId + "|" + google[1]);
        EyouApi.getInstance().loginForFacebook(activity, "fb-api-token", new Told());
        // The first Facebook login with this token creates an account and gives isNew "1"; the
        // repeat below gives "0".
        String first = told(), uid = first.split("/")[0];
        assertEquals(uid + "/1", first);
        await(() -> server.fbProfiles.size() == 1);
        // Lets the facebook_check call made after the profile upload finish before its parameters
        // are read.
        idle(200);
        Map<String, String> check = server.lastParams("api/facebook_check");
        assertEquals(server.account(uid).fbId, check.get("fb_id_0"));
        // app_id_1 is the server's game id with "2" appended.
        assertEquals(server.gameId + "2", check.get("app_id_1"));
        EyouApi.getInstance().loginForFacebook(activity, "fb-api-token", new Told());
        assertEquals(uid + "/0", told());
        // Waits long enough for a second upload to show; there is still one profile, so the repeat
        // login uploads none.
        idle(300);
        assertEquals(1, server.fbProfiles.size());
    }

    @Test
    public void deviceInfoUploadedOnceAndFacebookDataStored() throws Exception {
        init();
        // Uploads device data for this name and uid, and saves the name and encrypted password.
        EyouApi.getInstance().getAdvertisingId(activity, "player1", "secret1", "100001");
        await(() -> server.devices.size() == 1);
        Map<String, String> device = server.devices.get(0);
        // devicetype "2", and the Android id is the value init wrote into Settings.Secure.
        assertEquals("player1|100001|2|a1b2c3d4e5f60718", device.get("username") + "|" + device.get("userid") + "|"
                + device.get("devicetype") + "|" + device.get("android_android_id"));
        assertNotNull(device.get("android_advertising_id"));
        await(() -> "secret1".equals(EyouTool.getInstance().Dec(pref("password"))));
        // A second call with another account updates the saved name and password but adds no
        // second device upload.
        EyouApi.getInstance().getAdvertisingId(activity, "player2", "secret2", "100002");
        await(() -> "player2".equals(pref("username")) && "secret2".equals(EyouTool.getInstance().Dec(pref("password"))));
        idle(300);
        assertEquals(1, server.devices.size());

        HashMap<String, String> data = new HashMap<>();
        data.put("id", "fb-9");
        data.put("name", "Ann Lee");
        // The Facebook data map is uploaded with the server's game id as Client_id.
        EyouApi.getInstance().accFaceookData(activity, data);
        await(() -> server.fbProfiles.size() == 1);
        assertEquals("fb-9|Ann Lee|" + server.gameId, server.fbProfiles.get(0).get("id") + "|"
                + server.fbProfiles.get(0).get("name") + "|" + server.fbProfiles.get(0).get("Client_id"));
    }

    @Test
    public void accountApiRepliesNotJsonOrLostReachTheListener() throws Exception {
        init();
        String notJson = "fail:org.json.JSONException";
        // Every reply whose path starts with this prefix is garbled, so each of the next three
        // calls fails with the JSONException text.
        server.garbled.add("/s1/api/");
        EyouApi.getInstance().registForNative(activity, "api2user", "secret1", "", "0", api);
        assertTrue(told().startsWith(notJson));
        EyouApi.getInstance().findMyWord(activity, "api2user", "a2@example.com", api);
        assertTrue(told().startsWith(notJson));
        EyouApi.getInstance().loginForGoogle(activity, "g-api", "g@example.com", new Told());
        assertTrue(told().startsWith(notJson));
        server.garbled.clear();
        // Garbles only the Graph replies, which also fails the Facebook login with the
        // JSONException text.
        server.garbled.add("/graph/");
        EyouApi.getInstance().loginForFacebook(activity, "fb-api-token", new Told());
        assertTrue(told().startsWith(notJson));
        server.garbled.clear();
        // Graph unreachable: the test only requires some failure.
        server.down.add("/graph/");
        EyouApi.getInstance().loginForFacebook(activity, "fb-api-token", new Told());
        assertTrue(told().startsWith("fail:"));
        server.down.clear();
        EyouApi.getInstance().loginForFacebook(activity, "", new Told()); // Graph's error reply has no data
        assertEquals("fail:101", told());
        // Across all these failures the facebook_check endpoint was reached once.
        assertEquals(1, server.hits("api/facebook_check"));
    }

    @Test
    public void facebookFriendWithoutAppObjectStillBinds() throws Exception {
        init();
        server.fbApps.add("");
        // Maps this token to the Facebook id that the login must bind to the new account.
        server.fbUsers.put("fb-x-token", "fb-x");
        EyouApi.getInstance().loginForFacebook(activity, "fb-x-token", new Told());
        assertEquals("fb-x", server.account(told().split("/")[0]).fbId);
    }

    // ---- helpers ----

    /** The game's start: the device has an Android id; the SDK is initialised and has fetched the advertising id. */
    private void init() throws Exception {
        // Logs out so no Facebook token from an earlier test carries into this one.
        LoginManager.getInstance().logOut();
        // This Android id is what the device upload later reports.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        EyouSDK.sdkInitialize(activity);
        // Startup is done once the advertising id is stored and the server has had an upgrade
        // call; the idle afterwards lets later startup callbacks run.
        await(() -> !pref("advertId").isEmpty() && server.hits("api/upgrade") > 0);
        idle(100);
    }

    private Dialog openPanel() throws Exception {
        // The server is reset before each test, so its upgrade count tells whether this test has
        // initialised yet.
        if (server.hits("api/upgrade") == 0) init();
        EyouSDK.getInstance().login(activity, game);
        // Idling lets the panel show; if auto-login closes it, the panel is still returned so the
        // test can check it is shut.
        idle(50);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the listener's answer and takes it. */
    private String told() throws Exception {
        // Waits up to the base class's eight seconds for any listener to write.
        await(() -> said.length() > 0);
        String answer = said.toString();
        // Clearing means the next told() waits for a new answer instead of returning this one
        // again.
        said.setLength(0);
        return answer;
    }

    private class Told implements OnGoogleLoginListener, OnFacebookLoginListener {
        /**
         * Formats Google and Facebook API answers as "uid/isNew", without an "ok:" prefix.
         */
        public void onSuccessful(String uid, String isNew) { said.append(uid).append('/').append(isNew); }
        public void onFailed(String code) { said.append("fail:").append(code); }
    }

    private void signIn(Dialog panel, String name, String password) throws Exception {
        field(panel, "edt_username").setText(name);
        field(panel, "edt_psw").setText(password);
        tap(panel, "btn_login");
    }

    /** Taps a view, past the double-tap guard (a test taps quicker than a player). */
    private void tap(Dialog dialog, String name) throws Exception {
        // Clears the stored tap times, so the click is not dropped as a double tap.
        allowTaps();
        View view = dialog.findViewById(id(name));
        // The message names the missing view.
        assertNotNull(name, view);
        view.performClick();
        // Clicks often post work to the main looper; idling runs it before the test checks.
        idle(50);
    }

    /**
     * A view that is missing or not an EditText fails in the caller with an exception rather than
     * an assertion.
     */
    private EditText field(Dialog dialog, String name) {
        return (EditText) dialog.findViewById(id(name));
    }

    private String text(Dialog dialog, String name) {
        return field(dialog, name).getText().toString();
    }

    private int id(String name) {
        return MResource.getIdByName(activity, "id", name);
    }

    private String str(String name) {
        return activity.getString(MResource.getIdByName(activity, "string", name));
    }

    private boolean flag(String key, boolean fallback) {
        // The unboxing cast needs the stored value to be a Boolean.
        return (Boolean) SharedPreferencesUtils.getParam(activity, key, fallback);
    }

    private String pref(String key) {
        // String.valueOf makes any stored type text; a missing key gives "".
        return String.valueOf(SharedPreferencesUtils.getParam(activity, key, ""));
    }

    /**
     * Idles at least once even for zero millis, sleeping between rounds so other threads can post
     * HTTP answers.
     */
    private void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private static Intent googleAnswer() {
        return new Intent().putExtra(GoogleSignInResult.EXTRA_ID, "g-user-1").putExtra(GoogleSignInResult.EXTRA_EMAIL, "g@example.com");
    }

    private static TextView find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        // Depth-first and in child order; the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        // Null when no view in the tree shows that text.
        return null;
    }
}
