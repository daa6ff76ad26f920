/*
 * Drives the SDK's gift dialog, customer-service chat and event tracking under Robolectric, then
 * checks the requests recorded by `server`, the views, toasts and intents the SDK produced. Every
 * test first calls init, which initialises the SDK and waits for its upgrade request. Calls the
 * SDK's click guard may drop are preceded by guard(), which waits until at least 520 ms of real
 * time have passed since the previous guarded call, using the shared lastGuarded timestamp.
 * Screens started for a result (sharing, game requests, file chooser) are answered through
 * EyouSDK.onActivityResult with the request code taken from the started intent. Listener callbacks
 * append to the shared got list, which tests poll with await.
 */
package com.zalbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.sdkactivity.fb.UIInviteLayout;
import com.zalbezo.sdkactivity.fb.UILikeLayout;
import com.zalbezo.sdkactivity.fb.UIShareLayout;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.function.Predicate;

import app.sdk.result.ActivityResultHandler;

/** Jobs 12 (gift dialog), 13 (customer service) and 17 (tracking) against the stand-in backend. */
public class GiftChatTrackJobsTest extends JobTestBase {

    /**
     * Toast text expected when `server` has no share event; it is checked both after the dialog
     * opens and after the share button is tapped.
     */
    private static final String NO_EVENT = "There is no share event at the moment";
    /** When the last call ButtonUtil guards may have been made (it drops one within 500 ms of the last). */
    private long lastGuarded = System.currentTimeMillis();
    /**
     * Callback results in arrival order: uids and "fail ..." messages from login listeners,
     * "ok"/"fail" from the IM listener. JUnit builds a new instance per test, so it starts empty
     * in each one.
     */
    private final List<String> got = new ArrayList<>();

    // ---- job 12: the gift dialog ----

    @Test
    public void giftDialogFillsLikeShareAndInvitePagesAndTabsSwitch() throws Exception {
        init();
        // Written before the dialog opens; with this value the share badge is expected visible and
        // the invite badge gone.
        SharedPreferencesUtils.setParam(activity, "fbshare", "1");
        Dialog gift = openGift();
        // Each of the three page requests carries the ids openGift passed ("s1", "role7", "u1");
        // one parameter is sampled from each endpoint and joined so a single assertion covers all
        // three.
        assertEquals("s1 role7 u1", server.lastParams("api/fb_like").get("serverid") + " "
                + server.lastParams("api/fb_share").get("roleid") + " " + server.lastParams("api/fb_invite").get("uid"));
        assertEquals(View.VISIBLE, gift.findViewById(id("img_new_like")).getVisibility());
        assertEquals(View.VISIBLE, gift.findViewById(id("img_new_share")).getVisibility());
        assertEquals(View.GONE, gift.findViewById(id("img_new_invite")).getVisibility());

        // page returns the first UILikeLayout found in the dialog's view tree; its list holds two
        // rows.
        ListView likes = find(page(gift, UILikeLayout.class), ListView.class);
        assertEquals(2, likes.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row, so the texts read reflect the
        // adapter's data at this moment; index 1 is the second row.
        View row = likes.getAdapter().getView(1, null, likes);
        assertEquals("Invite friends|Invite 3 friends for 300 gems|0/3",
                text(row, "like_item_title") + "|" + text(row, "like_item_content") + "|" + text(row, "like_item_complete"));
        ImageView picture = (ImageView) page(gift, UIShareLayout.class).findViewById(id("img_share_gift"));
        // The picture is loaded asynchronously, so this waits until its drawable no longer comes
        // from the placeholder resource.
        await(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != id("icon_placeholder", "drawable"));

        ViewPager pager = (ViewPager) gift.findViewById(id("viewpager_gift"));
        // Pages are like, share, invite at indexes 0, 1, 2, which is why btn_invite selects 2 and
        // btn_share selects 1 below.
        assertEquals(3, pager.getAdapter().getCount());
        tap(gift.findViewById(id("btn_invite")));
        assertEquals(2, pager.getCurrentItem());
        // The selected tab shows its "_click" background and the others their "_normal" one;
        // comparing resource ids checks which tab is highlighted.
        assertEquals(id("invite_gift_click", "drawable"), background(gift, "btn_invite"));
        assertEquals(id("like_gift_normal", "drawable"), background(gift, "btn_like"));
        ListView invites = find(page(gift, UIInviteLayout.class), ListView.class);
        assertEquals("Invite 3 friends", text(invites.getAdapter().getView(0, null, invites), "invite_item_title"));
        tap(gift.findViewById(id("btn_share")));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(id("share_gift_click", "drawable"), background(gift, "btn_share"));
        tap(gift.findViewById(id("btn_cancel")));
        assertFalse(gift.isShowing());
    }

    @Test
    public void likePageExplainsOpensLikeLinkAndToastsStatusZeroCode() throws Exception {
        init();
        Dialog gift = openGift();
        UILikeLayout like = page(gift, UILikeLayout.class);
        // Tapping the direction icon opens another dialog; the search walks its decor view for a
        // TextView whose text equals server.explain.
        tap(like.findViewById(id("img_activite_direction")));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && server.explain.equals(((TextView) v).getText().toString())));
        // The like view starts an ACTION_VIEW intent on the server's like link.
        tap(like.findViewById(id("like_view")));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + server.likeLink, open.getAction() + " " + open.getData());
        // The default passed is "1", so reading "0" proves the SDK wrote the preference.
        assertEquals("0", SharedPreferencesUtils.getParam(activity, "isLiked", "1"));

        // Empty ids toast; status "0" shows the server's Code; the like badge stays hidden once liked.
        guard();
        // An empty roleid is rejected at once with a toast, so no await is needed here.
        EyouSDK.getInstance().startForGift(activity, "s1", "", "u1");
        assertEquals("please chec serverid or roleid or sdkuid", ShadowToast.getTextOfLatestToast());
        // With no like events left, the next fb_like reply carries none; its toast appears only
        // after the reply is handled, hence the await.
        server.likeEvents.clear();
        Dialog again = openGift();
        await(() -> "No like event now".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, again.findViewById(id("img_new_like")).getVisibility());
    }

    @Test
    public void shareGoesThroughFacebookAndIsReportedThenButtonShowsSent() throws Exception {
        init();
        Dialog gift = openGift();
        guardedTap(shareButton(gift));
        // Sharing starts an activity for result; its request code is kept so the result can be
        // routed back to the SDK.
        IntentForResult share = nextResult();
        assertEquals(ShareDialog.ACTION_SHARE, share.intent.getAction());
        assertEquals(server.url("share/"), share.intent.getStringExtra(ShareDialog.EXTRA_LINK));
        // RESULT_OK with post id "p1" stands for a completed share; the SDK then reports it to
        // api/fb_share and relabels the button.
        EyouSDK.getInstance().onActivityResult(share.requestCode, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "p1"));
        await(() -> server.shares.size() == 1 && "Gift sent".equals(shareButton(gift).getText().toString()));
        // sendpack, shareid and uid of the first share report, joined to compare in one assertion.
        assertEquals("1 1 u1", server.shares.get(0).get("sendpack") + " " + server.shares.get(0).get("shareid") + " " + server.shares.get(0).get("uid"));
        Dialog again = openGift(); // opened again, the page says the gift was sent already
        await(() -> "Gift sent".equals(shareButton(again).getText().toString()));
    }

    @Test
    public void shareBeforeAnEventToastsAndShareAfterTheEventEndedStillShowsSent() throws Exception {
        init();
        // With no share event, opening the dialog toasts NO_EVENT instead of enabling sharing.
        server.shareEvent = null;
        Dialog none = openGift();
        await(() -> NO_EVENT.equals(ShadowToast.getTextOfLatestToast()));
        // Counting before the tap lets the next assertion prove that exactly one more toast was
        // shown.
        int toasts = ShadowToast.shownToastCount();
        guardedTap(shareButton(none)); // tapped anyway: the same toast, no share screen
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(NO_EVENT, ShadowToast.getTextOfLatestToast());
        // Null here means no activity was started for a result, so no share screen opened.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        server.reset(); // the event is back
        Dialog gift = openGift();
        guardedTap(shareButton(gift));
        IntentForResult share = nextResult();
        server.shareEvent = null; // the event ends while the player is sharing
        // Taken after the event ends, so the equality at the end proves reporting the share
        // produced no toast even though no event remains.
        toasts = ShadowToast.shownToastCount();
        // An empty Intent with RESULT_OK, carrying no post id, is still treated as a completed
        // share and reported with sendpack "1".
        EyouSDK.getInstance().onActivityResult(share.requestCode, Activity.RESULT_OK, new Intent());
        await(() -> "Gift sent".equals(shareButton(gift).getText().toString()));
        assertEquals("1", server.lastParams("api/fb_share").get("sendpack"));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void inviteRowSendsGameRequestAndReportsRecipientsJoined() throws Exception {
        init();
        Dialog gift = openGift();
        tap(gift.findViewById(id("btn_invite")));
        ListView invites = find(page(gift, UIInviteLayout.class), ListView.class);
        // The button of row 0 ("Invite 3 friends") starts a game request for a result.
        guardedTap(invites.getAdapter().getView(0, null, invites).findViewById(id("invite_item_btn")));
        IntentForResult request = nextResult();
        assertEquals(GameRequestDialog.ACTION_GAME_REQUEST, request.intent.getAction());
        assertEquals("Come and play with me!", request.intent.getStringExtra(GameRequestDialog.EXTRA_MESSAGE));
        // The result carries a request id and recipients "a" and "b"; the SDK reports them to
        // api/fb_invite with the recipients joined by "|".
        EyouSDK.getInstance().onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(GameRequestDialog.EXTRA_REQUEST_ID, "req-1")
                .putStringArrayListExtra(GameRequestDialog.EXTRA_TO, new ArrayList<>(Arrays.asList("a", "b"))));
        // Two hits: one from openGift filling the page, one from the invite report.
        await(() -> server.hits("api/fb_invite") == 2);
        assertEquals("a|b u1", server.lastParams("api/fb_invite").get("to") + " " + server.lastParams("api/fb_invite").get("uid"));
        // Two recipients against a target of three, so the row's progress ends in "(2/3)"; the row
        // is rebuilt on each poll to see the refreshed data.
        await(() -> text(invites.getAdapter().getView(0, null, invites), "invite_item_content").endsWith("(2/3)"));
    }

    // ---- job 13: customer service ----

    @Test
    public void customerServiceOpensChatSignedInWithTokenAndTellsListener() throws Exception {
        init();
        guard();
        // The im() listener records "ok" in got once the chat opens.
        EyouSDK.getInstance().openCustomerService("1001", "role7", "s1", im());
        await(() -> got.contains("ok"));
        assertEquals("s1", server.lastParams("api/im_token").get("serverid"));
        // chat() looks for a WebView in the latest dialog, which the chat opens.
        WebView web = chat();
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is the assertion message so a failure shows what was loaded.
        assertTrue(url, url.startsWith(server.url("chat/")) && url.contains("roleid=role7"));
        // A Scanner delimited by "\A" (start of input) returns the whole stream as one token, i.e.
        // the full page served at the loaded URL.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("Signed in"));

        // A file the chat asks for: the chooser's answer comes back through the SDK's result call.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Object> files = new ArrayList<>();
        // Records the chosen Uris as a list, or "none" when the chooser answers null.
        ValueCallback<Uri[]> page = value -> files.add(value == null ? "none" : Arrays.asList(value));
        chrome.onShowFileChooser(web, page, chooser());
        // The chrome client starts the chooser with the SDK's FILE_CHOOSER_REQUEST code.
        assertEquals(ActivityResultHandler.FILE_CHOOSER_REQUEST, nextResult().requestCode);
        Uri photo = Uri.parse("content://media/photo/1");
        EyouSDK.getInstance().onActivityResult(ActivityResultHandler.FILE_CHOOSER_REQUEST, Activity.RESULT_OK, new Intent().setData(photo));
        // A second chooser answered by cancelling with null data must reach the callback as null;
        // files keeps both answers in order.
        chrome.onShowFileChooser(web, page, chooser());
        EyouSDK.getInstance().onActivityResult(ActivityResultHandler.FILE_CHOOSER_REQUEST, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(Arrays.asList(photo), "none"), files);
    }

    @Test
    public void emptyIdsToastAndFailureTellsOnFaileThenASecondCallRuns() throws Exception {
        init();
        // Empty roleid toasts and sends no token request.
        EyouSDK.getInstance().openCustomerService("1001", "", "s1", im());
        assertEquals("please chec serverid or roleid or sdkuid", ShadowToast.getTextOfLatestToast());
        // Token endpoint path under the base URL's path, the form `server.down` and
        // `server.garbled` are keyed by.
        String path = new URL(SdkConfig.getInstance(activity).getBaseUrl()).getPath() + "api/im_token";
        server.down.add(path);
        guard();
        EyouSDK.getInstance().openCustomerService("1001", "role7", "s1", im());
        await(() -> got.contains("fail"));
        // No WebView in the latest dialog, so no chat was opened after the failure.
        assertNull(chat());
        server.down.remove(path);
        // Hit count before the retry, so the await proves a new token request was made.
        int before = server.hits("api/im_token");
        guard();
        EyouSDK.getInstance().openCustomerService("1001", "role7", "s1"); // the overload without a listener
        await(() -> server.hits("api/im_token") > before && chat() != null);
        // Still only "fail": the listener-less overload reports nothing to the earlier listener.
        assertEquals(Arrays.asList("fail"), got);
    }

    @Test
    public void tokenReplyNotJsonTellsOnFaile() throws Exception {
        init();
        // The token reply for this path comes back as a body that is not JSON.
        server.garbled.add(new URL(SdkConfig.getInstance(activity).getBaseUrl()).getPath() + "api/im_token");
        guard();
        EyouSDK.getInstance().openCustomerService("1001", "role7", "s1", im());
        await(() -> got.contains("fail"));
        assertNull(chat());
    }

    // ---- job 17: tracking ----

    @Test
    public void trackSendsEventWithItsValuesToFirebaseAndAppsFlyer() throws Exception {
        init();
        // These event lists are static, so earlier tests' events are cleared before checking index
        // 0.
        FirebaseAnalytics.loggedEvents.clear();
        AppsFlyerLib.trackedEvents.clear();
        // Arguments are server id, role id, uid, level and event name; all four values travel with
        // the event.
        EyouSDK.getInstance().track(activity, "s1", "role7", "u1", "12", "level_up");
        FirebaseAnalytics.LoggedEvent ga = FirebaseAnalytics.loggedEvents.get(0);
        // TreeMap sorts keys, giving a fixed order (level, roleid, sdkuid, serverid) for the
        // string comparison.
        TreeMap<String, Object> gaValues = new TreeMap<>();
        for (String key : ga.params.keySet()) gaValues.put(key, ga.params.get(key));
        assertEquals("level_up {level=12, roleid=role7, sdkuid=u1, serverid=s1}", ga.name + " " + gaValues);
        AppsFlyerLib.TrackedEvent af = AppsFlyerLib.trackedEvents.get(0);
        assertEquals("level_up {level=12, roleid=role7, sdkuid=u1, serverid=s1}", af.name + " " + new TreeMap<>(af.values));
    }

    @Test
    public void firstLoginCountsRegistrationOnceOnDeviceAndGuestPathsAndPushIsTracked() throws Exception {
        // Cleared before init because init itself tracks the push click.
        AppsFlyerLib.trackedEvents.clear();
        FirebaseAnalytics.loggedEvents.clear();
        // The launching intent carries an "eTag" extra, which init tracks once as eyouPushClick.
        activity.setIntent(new Intent().putExtra("eTag", "spring"));
        init();
        assertEquals(1, afCount("eyouPushClick"));
        // Device sign-in (SLG) of a new user: its first login counts the registration, the next does not.
        OnSLGLoginListener slg = new OnSLGLoginListener() {
            @Override public void onLoginSuccessful(String uid, String token) { got.add(uid); }
            @Override public void onLoginFailed(String message) { got.add("fail " + message); }
        };
        for (int n = 1; n <= 2; n++) {
            EyouSDK.getInstance().SLGlogin(activity, slg);
            // Copied into an effectively final local so the lambda can use the loop count.
            int size = n;
            await(() -> got.size() == size);
        }
        assertEquals(got.get(0), got.get(1));
        // Two SLG logins of the same uid yield one Registration but two af_login events.
        assertEquals(1, afCount("Registration"));
        assertEquals(2, afCount("af_login"));
        // The last tracked event carries the logged-in uid as its customer user id.
        assertEquals(got.get(1), AppsFlyerLib.trackedEvents.get(AppsFlyerLib.trackedEvents.size() - 1).customerUserId);
        // Guest: the first tap registers the device account (a registration), the second logs in with it.
        await(() -> !SharedPreferencesUtils.getParam(activity, "advertId", "").equals(""));
        for (int n = 3; n <= 4; n++) {
            EyouSDK.getInstance().login(activity, new OnLoginListener() {
                @Override public void onLoginSuccessful(String uid) { got.add(uid); }
                @Override public void onLoginFailed(String message) { got.add("fail " + message); }
            });
            idle(50);
            allowTaps();
            // The tourist button in the login dialog starts the guest path.
            tap(ShadowDialog.getLatestDialog().findViewById(id("btn_touristlogin")));
            int size = n;
            await(() -> got.size() == size);
        }
        assertEquals(got.get(2), got.get(3));
        // Worked counts: one af_tourLoginClick per guest tap gives 2; Registration is 2 (first SLG
        // plus first guest); af_login is 3 (two SLG plus the second guest); SIGN_UP and LOGIN
        // mirror 2 and 3.
        assertEquals(2, afCount("af_tourLoginClick"));
        assertEquals(2, afCount("Registration"));
        assertEquals(3, afCount("af_login"));
        assertEquals(2, gaCount(FirebaseAnalytics.Event.SIGN_UP));
        assertEquals(3, gaCount(FirebaseAnalytics.Event.LOGIN));
    }

    // ---- helpers ----

    private void init() throws Exception {
        EyouSDK.sdkInitialize(activity);
        // Waiting for the upgrade request shows init's network work has started before a test goes
        // on.
        await(() -> server.hits("api/upgrade") > 0);
    }

    /** Opens the gift dialog as a game does and waits for its three pages to be filled. */
    private Dialog openGift() throws Exception {
        // Counts before opening, so the await below sees this dialog's three requests rather than
        // those of an earlier opening.
        int like = server.hits("api/fb_like"), share = server.hits("api/fb_share"), invite = server.hits("api/fb_invite");
        guard();
        EyouSDK.getInstance().startForGift(activity, "s1", "role7", "u1");
        // startForGift shows the dialog at once, so the latest dialog is the gift dialog.
        Dialog gift = ShadowDialog.getLatestDialog();
        await(() -> server.hits("api/fb_like") > like && server.hits("api/fb_share") > share && server.hits("api/fb_invite") > invite);
        // A request can be counted before its reply reaches the views, so extra time lets the
        // pages fill.
        idle(300);
        return gift;
    }

    /** Lets real time pass since the last guarded call, as between a player's taps. */
    private void guard() throws Exception {
        // Waits until 520 ms after the last guarded call, 20 ms past the guard's 500 ms. Example:
        // last at 1000, now 1200, waits 320; now 1600 gives max(0, -80) = 0.
        idle(Math.max(0, lastGuarded + 520 - System.currentTimeMillis()));
        // Recorded after waiting, so the next guard measures from this call.
        lastGuarded = System.currentTimeMillis();
    }

    private void guardedTap(View view) throws Exception {
        guard();
        tap(view);
    }

    private void tap(View view) throws Exception {
        view.performClick();
        // Lets work posted by the click run before the test checks its effects.
        idle(50);
    }

    private void idle(long millis) throws Exception {
        // Polls the real clock through await until the end time; a zero wait passes on the first
        // check.
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() >= end);
    }

    private OnIMLoadingListener im() {
        return new OnIMLoadingListener() {
            @Override public void onSuccess() { got.add("ok"); }
            @Override public void onFaile() { got.add("fail"); }
        };
    }

    private static WebChromeClient.FileChooserParams chooser() {
        // Image-only single-file parameters; createIntent gives a GET_CONTENT intent for images.
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
    }

    private WebView chat() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one holds no WebView.
        return latest == null ? null : find(latest.getWindow().getDecorView(), WebView.class);
    }

    private IntentForResult nextResult() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private TextView shareButton(Dialog gift) {
        return (TextView) page(gift, UIShareLayout.class).findViewById(id("img_gift_has_sended"));
    }

    private <T extends View> T page(Dialog gift, Class<T> type) {
        // Depth-first search of the dialog's decor view; null when no view of that type exists.
        return find(gift.getWindow().getDecorView(), type);
    }

    private int background(Dialog gift, String name) {
        return shadowOf(gift.findViewById(id(name)).getBackground()).getCreatedFromResId();
    }

    private static <T> T find(View view, Class<T> type) {
        // Class.cast passes null through, so a missing view yields null rather than an exception.
        return type.cast(find(view, type::isInstance));
    }

    /**
     * Pre-order depth-first: the view itself is tested first, then children left to right,
     * returning the first match; for a non-ViewGroup the loop condition fails at once.
     */
    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) return found;
        }
        return null;
    }

    private String text(View row, String name) {
        return ((TextView) row.findViewById(id(name))).getText().toString();
    }

    private int id(String name) {
        return id(name, "id");
    }

    private int id(String name, String type) {
        // Resolves a resource id by name and resource type through MResource, e.g.
        // ("icon_placeholder", "drawable").
        return MResource.getIdByName(activity, type, name);
    }

    private static long afCount(String name) {
        // Counts over a copy, so events added meanwhile do not change the list being streamed.
        return new ArrayList<>(AppsFlyerLib.trackedEvents).stream().filter(e -> e.name.equals(name)).count();
    }

    private static long gaCount(String name) {
        return new ArrayList<>(FirebaseAnalytics.loggedEvents).stream().filter(e -> e.name.equals(name)).count();
    }
}
