/*
 * Robolectric tests for the floating button, its popup menu and the dialogs the menu opens, run
 * against the base class's fake server. Results are read from views, toasts, shared preferences
 * and the server's recorded requests. Most tests start with init, which waits until the
 * isShowContact preference reads "1", and then drive the button with synthetic touch events.
 * Network answers are awaited with conditions instead of being asserted at once. The popup, the
 * animations and the click debouncer's last-click time are private fields, so they are read or
 * reset by reflection.
 */
package com.zalbezo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.zalbezo.api.EyouApi;
import com.zalbezo.api.EyouSdk;
import com.zalbezo.facebook.ShareHelper;
import com.zalbezo.floats.DebouncedClickListener;
import com.zalbezo.floats.FloatLayout;
import com.zalbezo.floats.FloatManager;
import com.zalbezo.floats.bind.PwdDialog;
import com.zalbezo.floats.bind.TipDialog;
import com.zalbezo.floats.ctool.Country;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.TreeSet;

/** Jobs 14 (the float button and its menu) and 15 (the phone and password dialogs). */
public class FloatJobsTest extends JobTestBase {
    /**
     * Counts callbacks from activation and from the phone and password dialogs, so await can wait
     * for each new one.
     */
    private int told;

    /** The float, its manager, the share helper and the SDK core (its IM guard) are static singletons. */
    @Test
    public void job14_floatShownByInitSnapsHalfHidesOpensMenuAndHides() throws Exception {
        FloatLayout f = init();
        assertTrue(f.isAttachedToWindow());
        // Releasing at x 250 puts the button on the right half, so is_right is saved as true and
        // the right-side half-hide animation runs.
        drag(f, 250, 200);
        assertEquals(true, floatPrefs().get("is_right"));
        View main = f.findViewById(id("ll_float_main_btn"));
        await(() -> main.getAnimation() == get(f, "enterRightAnim")); // half-hidden at the right edge
        View menu = tap(f);
        // Opened from the right edge, the menu uses the right-side popup animation. The next test
        // shows the left edge uses popupWindowAnimation.
        assertEquals(style("popupWindowRightAnimation"), ((PopupWindow) get(f, "popupWindow")).getAnimationStyle());
        assertFalse(menu.findViewById(id("ll_float_account")).isShown()); // no ids yet
        assertFalse(menu.findViewById(id("ll_float_bind")).isShown()); // not a guest, bound
        // The setting row opens a hide confirmation. Confirming it detaches the float from the
        // window.
        click(menu, "ll_float_setting");
        click(latest(), "im_hide_ok");
        await(() -> !f.isAttachedToWindow());
    }

    @Test
    public void releasePointPicksTheSnapEdge() throws Exception {
        FloatLayout f = init();
        // The snap side is decided from the release x against half the screen width: a release
        // exactly on the middle goes left, and one pixel more goes right.
        int middle = activity.getResources().getDisplayMetrics().widthPixels / 2;
        drag(f, middle, 120); // on the middle line: left
        assertEquals(false, floatPrefs().get("is_right"));
        assertEquals(0f, floatPrefs().get("float_x"));
        // The drag begins at (10, 10) inside the button, so a release at y 120 stores 120 - 10 =
        // 110.
        assertEquals(110f, floatPrefs().get("float_y")); // release y minus the touch point in the button
        assertEquals(0, ((WindowManager.LayoutParams) f.getLayoutParams()).x);
        tap(f);
        assertEquals(style("popupWindowAnimation"), ((PopupWindow) get(f, "popupWindow")).getAnimationStyle());
        drag(f, middle + 1, 200);
        assertEquals(true, floatPrefs().get("is_right"));
        // For example, with widthPixels 320 and a 50-pixel button, the stored x is 2 * 160 + 10 +
        // 50 = 380. The layout param holds the same value cast to int.
        float target = 2 * middle + 10 + f.getWidth(); // past the right edge: the window manager clamps it
        assertEquals(target, floatPrefs().get("float_x"));
        assertEquals((int) target, ((WindowManager.LayoutParams) f.getLayoutParams()).x);
    }

    @Test
    public void bindRowGuestPathAccountPathAnd401() throws Exception {
        FloatLayout f = init();
        // Two accounts exist: the guest's own, and one whose name is already taken. The first bind
        // uses the taken name, so the server refuses it.
        String guest = server.register("guest0001", "tour0001");
        server.register("taken0001", "other0001");
        login("1", "1", guest); // a guest login
        put("tourname", "guest0001");
        put("tourpassword", "tour0001");
        Dialog bind = bindDialog(f, "taken0001");
        await(() -> str("user_bind_re_fails").equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the dialog stays open, so the same dialog retries with a free name.
        assertTrue(bind.isShowing());
        text(bind, "et_name", "player01");
        click(bind, "tv_bind_ok");
        await(() -> !bind.isShowing());
        assertEquals("0", pref("istour"));
        // The bind request carries the saved tour password, and afterwards the guest flag istour
        // reads "0".
        assertEquals("tour0001", server.lastParams("api/tour_bind").get("tourpassword"));
        assertEquals("player01", server.account(guest).name);
        assertEquals(str("user_bind_succsee"), ShadowToast.getTextOfLatestToast());

        // An account registered without a name or password reaches the bind row through the
        // non-guest, unbound login.
        String google = server.register(null, null); // signed in with Google: no account name yet
        login("0", "0", google);
        Dialog account = bindDialog(f, "player02");
        await(() -> !account.isShowing());
        assertEquals("player02", server.account(google).name);
        assertEquals("1", pref("eyou_is_bound"));
        // "" is pref's default, so google_is_bound was never written by this bind.
        assertEquals("", pref("google_is_bound"));
    }

    @Test
    public void contactRowRegistersOnceThenOpensChat() throws Exception {
        FloatLayout f = init();
        click(tap(f), "ll_float_contect");
        await(() -> chatUrl() != null);
        Map<String, String> reg = server.lastParams("api/register");
        // The first contact tap registers a throwaway account whose email and password match these
        // patterns. The chat page then carries the saved limsdkuid as serverid.
        assertTrue(reg.get("email").matches("1001\\d{7}") && reg.get("password").matches("\\d{6}"));
        assertTrue(chatUrl().contains("serverid=" + pref("limsdkuid")));
        latest().dismiss();
        // allowTaps lets the second contact tap through, which must fetch a second IM token but
        // must not register again.
        allowTaps();
        click(tap(f), "ll_float_contect");
        await(() -> server.hits("api/im_token") == 2 && chatUrl() != null);
        assertEquals(1, server.hits("api/register"));
    }

    @Test
    public void facebookShareAndAppRows() throws Exception {
        FloatLayout f = init();
        // The Facebook row opens this share page URL. The share dialog's Facebook button later
        // sends the same URL as its link.
        String page = server.url("share/?game=1001");
        click(tap(f), "ll_float_facebook");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());

        click(tap(f), "ll_float_share");
        await(() -> latest() != null && latest().findViewById(id("float_share_tw")) != null);
        Dialog share = latest();
        View wheel = share.findViewById(id("progress_wheel"));
        // While the image path is listed as down, sharing shows network_error and hides the
        // progress wheel again.
        server.down.add("/img/share.png");
        click(share, "float_share_tw");
        await(() -> str("network_error").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, wheel.getVisibility());
        server.down.clear();
        click(share, "float_share_tw");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertEquals(View.GONE, wheel.getVisibility());
        // A successful share saves exactly one image in the app's external pictures directory and
        // offers it through a content URI in a chooser.
        assertEquals(1, activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
        click(share, "float_share_fb");
        Intent fb = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ShareDialog.ACTION_SHARE, fb.getAction());
        assertEquals(page, fb.getStringExtra(ShareDialog.EXTRA_LINK));

        click(tap(f), "ll_float_app");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("id=com.zalbezo.app"));
    }

    @Test
    public void job14_userRowWithActivationIdsOpensChatAndTopUp() throws Exception {
        // Activation makes the account row available. Its chat button must send the activation ids
        // to im_token.
        click(tap(activated()), "ll_float_account");
        Dialog user = latest();
        click(user, "im_contest");
        await(() -> chatUrl() != null && chatUrl().contains("token="));
        // ids collects the values as a sorted set, so the check ignores which key holds which id.
        assertEquals("[100001, r7, s2]", ids(server.lastParams("api/im_token")));
        click(user, "im_topup");
        // The top-up button opens a dialog whose content includes the web_molpay view.
        assertNotNull(latest().findViewById(id("web_molpay")));
    }

    @Test
    public void userDialogPhoneAndPasswordRowsFollowTheBindCheck() throws Exception {
        server.register("player01", "secret01");
        FloatLayout f = activated();
        // ischangemima is set to "1" so the password row goes through the phone-bind check.
        put("ischangemima", "1");
        click(tap(f), "ll_float_account");
        Dialog user = latest();
        click(user, "im_phone"); // "100": not bound yet
        await(() -> !user.isShowing());
        assertNull(latest().findViewById(id("et_oldpwd"))); // the phone dialog
        click(latest(), "im_phone_back");
        assertTrue(user.isShowing());
        // While the phone is unbound, the password row first opens a PwdDialog prompt. Confirming
        // it hides the user dialog and opens the phone dialog to bind first.
        click(user, "im_mima");
        await(() -> latest() instanceof PwdDialog);
        click(latest(), "im_hide_ok");
        assertFalse(user.isShowing());
        Dialog phone = latest();
        bindPhone(phone, "912345678");
        await(() -> user.isShowing() && !phone.isShowing()); // back to the user dialog
        // The check and bind requests must carry the same set of ids.
        assertEquals(ids(server.lastParams("api/phone_check")), ids(server.lastParams("api/phone_bind")));

        click(user, "im_phone"); // "109": bound
        await(() -> latest() instanceof TipDialog);
        click(user, "im_mima");
        await(() -> latest().findViewById(id("et_oldpwd")) != null);
        click(latest(), "im_phone_back");
        assertTrue(user.isShowing());
        // With phone_check unreachable, the phone row only shows the im_buzy toast.
        server.down.add("/s1/api/phone_check");
        click(user, "im_phone");
        await(() -> str("im_buzy").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void job15_phoneDialogBindsAndPasswordDialogChangesPassword() throws Exception {
        String uid = server.register("player01", "secret01");
        init();
        EyouApi.getInstance().showFloatPhoneDialog(activity, "s2", uid, "r7", () -> told++);
        Dialog phone = latest();
        bindPhone(phone, "912345678");
        // The token sent with phone_bind is the one stored under IMTODEN.
        assertEquals(server.lastParams("api/phone_bind").get("token"), pref("IMTODEN"));
        assertEquals(str("im_bind_ok"), ShadowToast.getTextOfLatestToast());
        await(() -> told == 1 && !phone.isShowing());
        // A successful bind stores true under the role id plus "bind", here r7bind, and tells the
        // caller once.
        assertEquals(true, SharedPreferencesUtils.getParam(activity, "r7bind", false));
        assertEquals(uid, server.lastParams("api/phone_bind").get("sdkuid"));

        EyouApi.getInstance().showFloatPhoneMimaDialog(activity, "r7", () -> told++);
        Dialog mima = latest();
        text(mima, "et_phone", "912345678");
        click(mima, "im_getcode");
        await(() -> str("im_sendcode").equals(ShadowToast.getTextOfLatestToast()));
        // The password change needs a code sent to the number, the old password and the new one.
        // The server account's password must change.
        text(mima, "et_code", server.codeFor("912345678"));
        text(mima, "et_oldpwd", "secret01");
        text(mima, "et_newpwd", "secret02");
        click(mima, "im_ok");
        await(() -> told == 2 && !mima.isShowing());
        assertEquals(str("im_edit_ok"), ShadowToast.getTextOfLatestToast());
        assertEquals("secret02", server.account(uid).password);
    }

    @Test
    public void phoneDialogEmptyFieldBoundRefusalAnd109() throws Exception {
        String uid = server.register("player01", "secret01");
        init();
        EyouApi.getInstance().showFloatPhoneDialog(activity, "s2", uid, "r7", () -> told++);
        Dialog phone = latest();
        // An empty phone field is refused locally with a toast.
        click(phone, "im_getcode");
        assertEquals(str("content_can_not_be_empty"), ShadowToast.getTextOfLatestToast());
        text(phone, "et_phone", "912345678");
        click(phone, "im_ok"); // no code
        // A second toast for the missing code, and no phone_code or phone_bind request, show that
        // both empty-field checks stop before the network.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(0, server.hits("api/phone_code") + server.hits("api/phone_bind"));
        bindPhone(phone, "912345678");
        click(phone, "im_getcode"); // bound: refused before any request
        assertEquals(str("im_binded"), ShadowToast.getTextOfLatestToast());
        // Once r7bind is true, getcode is refused locally, so phone_code still shows the single
        // hit from the bind.
        assertEquals(1, server.hits("api/phone_code"));

        // Clearing the local flag makes the dialog ask the server, which answers 109. The server's
        // text is toasted, and r7bind is set back to true.
        put("r7bind", false); // e.g. on another device
        EyouApi.getInstance().showFloatPhoneDialog(activity, "s2", uid, "r7", () -> told++);
        bindPhone(latest(), "987654321");
        assertEquals("A phone is already bound", ShadowToast.getTextOfLatestToast());
        assertEquals(true, SharedPreferencesUtils.getParam(activity, "r7bind", false)); // 109 counts as bound
    }

    @Test
    public void job15_codeReplyNotJsonToasts() throws Exception {
        init();
        // The garbled list makes the server send a reply that is not JSON. The expected toast text
        // starts with the JSONException class name.
        server.garbled.add("/s1/api/phone_code");
        EyouApi.getInstance().showFloatPhoneDialog(activity, "s2", "100001", "r7", () -> told++);
        Dialog phone = latest();
        text(phone, "et_phone", "912345678");
        click(phone, "im_getcode");
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("org.json.JSONException"));
    }

    @Test
    public void countryListSortedSideBarAndPickedRow() throws Exception {
        init();
        EyouApi.getInstance().showFloatPhoneDialog(activity, "s2", "100001", "r7", () -> told++);
        Dialog phone = latest();
        click(phone, "et_are");
        Dialog country = latest();
        ListView list = country.findViewById(id("country_lv_list"));
        // Header rows are subtracted so the count matches the country_code_list array.
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount();
        assertEquals(activity.getResources().getStringArray(MResource.getIdByName(activity, "array", "country_code_list")).length, rows);
        // Starting at 1 skips the header at position 0. Each row is compared with the next one, so
        // the sort order is by pinyin, not by display name.
        for (int i = 1; i < rows; i++) {
            Country a = (Country) list.getAdapter().getItem(i), b = (Country) list.getAdapter().getItem(i + 1);
            assertTrue(a.name + " > " + b.name, a.pinyin.compareTo(b.pinyin) <= 0);
        }
        View side = country.findViewById(id("country_sidebar"));
        // 270 pixels for 27 letters gives 10 pixels each, so a touch at y 25 falls in slot 25 / 10
        // = 2, the third letter, "C".
        side.layout(0, 0, 20, 270); // 27 letters, 10 px each
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 25, 0));
        assertEquals("C", textOf(country, "country_dialog"));
        Country picked = (Country) list.getAdapter().getItem(3);
        // Picking a row closes the country dialog and copies that country's number and name into
        // the phone dialog.
        list.performItemClick(null, 3, list.getAdapter().getItemId(3));
        assertFalse(country.isShowing());
        assertEquals(picked.number, textOf(phone, "tv_are"));
        assertEquals(picked.name, textOf(phone, "tv_imphonecity"));
    }

    // ---- helpers ----

    private FloatLayout init() throws Exception {
        EyouSDK.sdkInitialize(activity);
        // The isShowContact preference reading "1" marks the SDK's init reply as applied, so the
        // float can be used after this wait.
        await(() -> "1".equals(pref("isShowContact")));
        return FloatLayout.getInstance(activity);
    }

    /** Job 11: activation re-shows the float with the ids. */
    private FloatLayout activated() throws Exception {
        init();
        // Activation with app id, role id and server id makes the float show with ids. The await
        // waits for its callback.
        EyouSDK.getInstance().initEyouServiceInfo(activity, "100001", "r7", "s2", (a, b, c, d) -> told++);
        await(() -> told == 1);
        return FloatLayout.getInstance(activity);
    }

    /** What a login saves: guest flag, bound flag and user id. */
    private void login(String tour, String bound, String uid) {
        // Only the preferences are written. No request reaches the server, so the server's
        // accounts stay as registered.
        put("istour", tour);
        put("eyou_is_bound", bound);
        put("sdkuid", uid);
    }

    private Dialog bindDialog(FloatLayout f, String name) throws Exception {
        // tap returns the menu. The bind row must be visible, or the row's state in the test setup
        // is wrong.
        View row = tap(f).findViewById(id("ll_float_bind"));
        assertTrue(row.isShown());
        row.performClick();
        Dialog d = latest();
        text(d, "et_name", name);
        text(d, "et_mima", "secret01");
        // Returns without waiting, so callers decide whether to await a toast or a dismissal.
        click(d, "tv_bind_ok");
        return d;
    }

    /** Sends a code to the number, then binds with it; waits for each answer and the toast's time. */
    private void bindPhone(Dialog d, String number) throws Exception {
        // The toast count before the call is the baseline, so earlier toasts cannot satisfy the
        // two waits below.
        int toasts = ShadowToast.shownToastCount();
        allowTaps();
        text(d, "et_phone", number);
        click(d, "im_getcode");
        await(() -> ShadowToast.shownToastCount() > toasts);
        text(d, "et_code", server.codeFor(number));
        click(d, "im_ok");
        await(() -> ShadowToast.shownToastCount() > toasts + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the toast, then the caller is told
    }

    /** Drags the button from its touch point (10, 10) to the release point and lets the snap end. */
    private void drag(FloatLayout f, float x, float y) {
        // The down event at (10, 10) sets the touch offset inside the button, which the saved
        // float_y later subtracts.
        touch(f, MotionEvent.ACTION_DOWN, 10, 10);
        touch(f, MotionEvent.ACTION_MOVE, x, y);
        touch(f, MotionEvent.ACTION_UP, x, y);
        // One second of main-looper time lets the snap to the edge finish and the position be
        // saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap on the button, as one a second after the last (the menu takes one a second); the menu. */
    private View tap(FloatLayout f) throws Exception {
        set(DebouncedClickListener.class, get(f, "defaultClickListener"), "lastClickTime", 0L);
        // Down and up at the same point with no move between them, so the layout sees a tap rather
        // than a drag.
        touch(f, MotionEvent.ACTION_DOWN, 10, 10);
        touch(f, MotionEvent.ACTION_UP, 10, 10);
        PopupWindow menu = (PopupWindow) get(f, "popupWindow");
        assertTrue(menu.isShowing());
        return menu.getContentView();
    }

    private static void touch(View v, int action, float x, float y) {
        // Event and down times are 0 and meta state is 0. Only the action and coordinates matter
        // to the layout.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The page of the chat panel (a WebView dialog) when it is the dialog showing. */
    private String chatUrl() {
        Dialog d = latest();
        // Null unless the latest dialog is still showing and the first child of its content frame
        // is a WebView.
        ViewGroup content = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.content);
        View web = content == null || content.getChildCount() == 0 ? null : content.getChildAt(0);
        return web instanceof WebView ? shadowOf((WebView) web).getLastLoadedUrl() : null;
    }

    private static String ids(Map<String, String> p) {
        TreeSet<String> ids = new TreeSet<>();
        // Missing keys are skipped, and the TreeSet both sorts the values and drops duplicates.
        for (String k : new String[]{"appid", "roleid", "serverid", "sdkuid"}) if (p.get(k) != null) ids.add(p.get(k));
        return ids.toString();
    }

    private void click(Object root, String view) {
        (root instanceof Dialog ? ((Dialog) root).findViewById(id(view)) : ((View) root).findViewById(id(view))).performClick();
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private Object pref(String key) {
        // A missing key reads as "", which tests use to mean "never written".
        return SharedPreferencesUtils.getParam(activity, key, "");
    }

    private void put(String key, Object value) {
        SharedPreferencesUtils.setParam(activity, key, value);
    }

    private Map<String, ?> floatPrefs() {
        // Reads the float's own preferences file, prefer_floating, which holds is_right, float_x
        // and float_y.
        return activity.getSharedPreferences("prefer_floating", 0).getAll();
    }

    private void text(Dialog d, String view, String text) {
        ((TextView) d.findViewById(id(view))).setText(text);
    }

    private String textOf(Dialog d, String view) {
        return ((TextView) d.findViewById(id(view))).getText().toString();
    }

    private int id(String name) {
        return MResource.getIdByName(activity, "id", name);
    }

    private int style(String name) {
        return MResource.getIdByName(activity, "style", name);
    }

    private String str(String name) {
        return activity.getString(MResource.getIdByName(activity, "string", name));
    }

    private static Object get(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's runtime class, so a field inherited from a
        // superclass cannot be reached this way.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        // The class is passed explicitly because the field belongs to DebouncedClickListener,
        // which may not be the runtime class of the object.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
