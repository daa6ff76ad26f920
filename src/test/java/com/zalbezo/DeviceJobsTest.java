/*
 * Robolectric tests that drive the SDK's runtime-permission flow, push handling, splash video and
 * notch detection through a real activity host, reading outcomes from shadows, shared preferences
 * and one recorded callback list. Each test starts from a freshly set-up Activity. Both listeners
 * append to the same heard list, so assertions compare the exact order of callbacks. Permission
 * tests stand in for a return from the system screen with pause then resume, and press dialog
 * buttons by their visible label. Push tests start the messaging service with an Intent and then
 * inspect the posted notification and its channel.
 */
package com.zalbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.smarx.notchlib.NotchScreenFit;
import com.unity3d.player.UnityPlayer;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.OnSplashVideoListener;
import com.zalbezo.gp.push.MyFirebaseInstanceIDService;
import com.zalbezo.gp.push.MyFirebaseMessagingService;
import com.zalbezo.gp.ui.SplashView;
import com.zalbezo.permission.EyouPermission;
import com.zalbezo.permission.PermissionRequester;
import com.zalbezo.permission.PermissionStub;
import com.zalbezo.splash.CustomVideoView;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 16 (permissions), 18 (push), 19 (splash) and 20 (notch for Unity) of issue 11. */
public class DeviceJobsTest extends JobTestBase {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    /**
     * Same values as PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, fed straight into
     * onRequestPermissionsResult as the system would report them.
     */
    private static final int GRANTED = 0;
    private static final int DENIED = -1;

    /**
     * Kept as a controller, not just the activity, so a test can run pause().resume() to mimic
     * coming back from the permission or settings screen.
     */
    private ActivityController<Activity> host;
    /**
     * JUnit builds a new test instance for each method, so this list starts empty in every test.
     * Whole-list equality then checks both the count and the order of callbacks.
     */
    private final List<String> heard = new ArrayList<>();
    private final OnPermissionListener listener = new OnPermissionListener() {
        public void onSuccess() {
            heard.add("success");
        }

        public void onFail() {
            heard.add("fail");
        }
    };
    private final OnSplashVideoListener splashListener = new OnSplashVideoListener() {
        public void onCompletion() {
            heard.add("done");
        }
    };

    @Before
    public void freshProcess() throws Exception {
        // A new launch: the SDK's process-wide singletons start empty.
        host = Robolectric.buildActivity(Activity.class).setup();
        // The base class's activity field is what every helper reads, so it must point at the new
        // host before a test body runs.
        activity = host.get();
    }

    /**
     * Covers three paths in turn: already granted, denied at the system prompt, and always denied
     * followed by a return from the settings page.
     */
    @Test
    public void requestPermissionJob() {
        EyouSDK sdk = EyouSDK.sdkInitialize(activity);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // With CAMERA already granted, the test expects success at once and no system request.
        sdk.requestPermission(new String[]{CAMERA}, listener);
        assertEquals(Arrays.asList("success"), heard);

        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
        sdk.requestPermission(new String[]{CAMERA}, listener);
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The resume with CAMERA still denied is what produces the "fail" callback. No rationale
        // flag is set, so the SDK treats the permission as always denied.
        host.pause().resume(); // back from the system's permission screen, still denied
        assertEquals(Arrays.asList("success", "fail"), heard);
        // Always denied (no rationale): the settings dialog; back from settings, told by grant state.
        click(ShadowDialog.getLatestDialog(), "Settings");
        // The test expects CAMERA to open the settings page with request code 301. The next test
        // shows that the code follows the first permission in the array.
        assertEquals(301, settingsCode());
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // RESULT_CANCELED is passed on purpose. The SDK answers from the current grant state, not
        // from the result code, so this still yields "success".
        sdk.onActivityResult(301, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("success", "fail", "success"), heard);
    }

    /**
     * Traces the heard list: the rationale path gives one "fail", each of the two always-denied
     * requests gives another, the first settings return with STORAGE still denied gives a fourth,
     * and the return after granting gives "success".
     */
    @Test
    public void deniedShowsRationaleAlwaysDeniedOpensSettingsWithCodeOfFirstPermission() {
        EyouSDK sdk = EyouSDK.sdkInitialize(activity);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        sdk.requestPermission(new String[]{CAMERA}, listener);
        host.pause().resume();
        Dialog rationale = ShadowDialog.getLatestDialog();
        // texts joins every visible TextView with "|", so this prefix means the dialog's first
        // visible text is exactly "Permissions".
        assertTrue(texts(rationale).startsWith("Permissions|"));
        click(rationale, "OK");
        assertFalse(rationale.isShowing());
        // -1 shows that pressing OK on the rationale dialog only closed it and started no settings
        // activity.
        assertEquals(-1, settingsCode());

        // RECORD_AUDIO listed first gives 302, and STORAGE listed first gives 300, although
        // STORAGE appears in both calls.
        assertEquals(302, settingsCodeAfterAlwaysDenied(sdk, Manifest.permission.RECORD_AUDIO, STORAGE));
        assertEquals(300, settingsCodeAfterAlwaysDenied(sdk, STORAGE, CAMERA));
        sdk.onActivityResult(300, Activity.RESULT_CANCELED, null);
        // Both storage permissions are granted before the second settings result, and only that
        // second result reports success.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        sdk.onActivityResult(300, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("fail", "fail", "fail", "fail", "success"), heard);
        // The default passed here is true, so reading false proves that the success stored
        // PermissionFail as false.
        assertEquals(false, SharedPreferencesUtils.getParam(activity, "PermissionFail", true));
    }

    @Test
    public void permissionInitJob() throws Exception {
        // Two-argument init shows the start dialog. The storage and phone set that the stub
        // requests comes from this form.
        EyouPermission.init(activity, listener);
        Dialog start = ShadowDialog.getLatestDialog();
        assertTrue(start.isShowing());
        PermissionStub stub = nextAsksSystem(start);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE, PHONE);
        // Delivers the grant result straight to the stub. The grants made just before keep the
        // shadow's permission state consistent with the reported result.
        stub.onRequestPermissionsResult(0x38, new String[]{STORAGE, PHONE}, new int[]{GRANTED, GRANTED});
        assertEquals(Arrays.asList("success"), heard);
        assertFalse(start.isShowing());
        assertTrue(stub.isFinishing());

        // Next launch: PermissionFail is saved false, so success at once and no dialog.
        clearStatic(EyouPermission.class, "instance");
        EyouPermission.init(activity, listener, new String[]{STORAGE});
        assertEquals(Arrays.asList("success", "success"), heard);
        // The latest dialog is still the first one, which proves the second init showed nothing
        // new.
        assertEquals(start, ShadowDialog.getLatestDialog());
    }

    /**
     * With both permissions denied, the failure alert appears. Its negative button closes the stub
     * without telling the listener, and the start dialog stays up until its close button is
     * pressed.
     */
    @Test
    public void permissionDialogDeniedBackKeyAndClose() {
        EyouPermission.init(activity, listener);
        Dialog start = ShadowDialog.getLatestDialog();
        PermissionStub stub = nextAsksSystem(start);
        stub.onRequestPermissionsResult(0x38, new String[]{STORAGE, PHONE}, new int[]{DENIED, DENIED});
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_failed")),
                shadowOf(failed).getMessage().toString());
        ShadowLog.clear();
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog button clicks reach their listener through a message on the main looper, so
        // the stub finishes and logs only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stub.isFinishing());
        assertTrue(ShadowLog.getLogs().toString().contains("onDenied"));
        assertTrue(heard.isEmpty());
        assertTrue(start.isShowing());

        // Back on the start dialog opens the exit confirmation instead of closing the dialog.
        // Choosing "Back" there returns to the unchanged start dialog.
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(texts(exit).startsWith("Exit|The game cannot run without these permissions."));
        click(exit, "Back");
        assertFalse(exit.isShowing());
        assertTrue(start.isShowing());

        // The close button reports success even though nothing was granted, and it dismisses the
        // start dialog.
        start.findViewById(MResource.getIdByName(activity, "id", "btn_close")).performClick();
        assertEquals(Arrays.asList("success"), heard);
        assertFalse(start.isShowing());
    }

    @Test
    public void otherAndHuanpChannelsGetNoPermissionDialog() throws Exception {
        for (String channel : new String[]{"other", "huanp"}) {
            // The singleton is cleared before each channel so each init runs in full and is not
            // skipped as a repeat.
            clearStatic(EyouPermission.class, "instance");
            setChannel(channel);
            EyouPermission.init(activity, listener);
        }
        // Robolectric resets the latest-dialog record between tests, so null means neither init
        // showed any dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void pushJob() {
        // A plain "body" extra and a "gcm.notification.body" extra both become the notification
        // text. The notification goes on "eyou_default_channel", whose sound is the system
        // default.
        Notification n = deliverPush("body", "Castle under attack");
        assertEquals("Castle under attack", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("eyou_default_channel", n.getChannelId());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, soundOf(n));
        n = deliverPush("gcm.notification.body", "Daily reward ready");
        assertEquals("Daily reward ready", n.extras.getString(Notification.EXTRA_TEXT));

        // The log is cleared first so the token line can only come from this service start.
        ShadowLog.clear();
        MyFirebaseInstanceIDService ids = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        // The token-refresh action makes the service log the current instance-id token, which is
        // compared with FirebaseInstanceId's own value.
        ids.onStartCommand(new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT), 0, 1);
        assertTrue(ShadowLog.getLogs().toString().contains("Refreshed token: " + FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void pushTapOpensTheGame() throws Exception {
        ComponentName game = new ComponentName(activity, Activity.class); // the launcher in the game's manifest
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher activity and its MAIN/LAUNCHER filter are registered so the tap intent can
        // be resolved, as the game's manifest would allow.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // The PendingIntent's saved Intent is the one a tap would fire. It must resolve to the
        // registered launcher activity.
        Intent tap = shadowOf(deliverPush("body", "Castle under attack").contentIntent).getSavedIntent();
        assertEquals(game.getClassName(), activity.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
    }

    @Test
    public void pushSoundOnePlaysBundledSound() {   // each push's channel carries its own sound, in either order
        // Pushes alternate "0", "1", "0", so a channel sound left over from the bundled-sound push
        // would make the third assertion fail.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, soundOf(deliverPush("body", "Quiet", "sound", "0")));
        Notification n = deliverPush("body", "Boss spawned", "sound", "1");
        assertEquals("android.resource://" + activity.getPackageName() + "/"
                + MResource.getIdByName(activity, "raw", "abcd"), String.valueOf(soundOf(n)));
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, soundOf(deliverPush("body", "Quiet again", "sound", "0")));
    }

    @Test
    public void splashJob() {
        // The listener form shows the splash dialog on the default channel, sets the isshow flag
        // and plays the portrait logo video.
        SplashView.show(activity, splashListener);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertEquals(true, SharedPreferencesUtils.getParam(activity, "isshow", false));
        assertTrue(shadowOf(video(splash)).getVideoURIString().endsWith("/" + MResource.getIdByName(activity, "raw", "logo_port")));
        // Completion tells the listener and dismisses the dialog at once.
        shadowOf(video(splash)).getOnCompletionListener().onCompletion(null);
        assertEquals(Arrays.asList("done"), heard);
        assertFalse(splash.isShowing());
    }

    @Test
    public void splashErrorShowsLogoThenCloses() {
        SplashView.show(activity, splashListener);
        Dialog splash = ShadowDialog.getLatestDialog();
        View logo = splash.findViewById(MResource.getIdByName(activity, "id", "iv_logo"));
        assertEquals(View.GONE, logo.getVisibility());
        // A playback error reveals the logo view and tells the listener right away. The dialog
        // then stays up until 1500 ms of main-looper time have passed.
        shadowOf(video(splash)).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(Arrays.asList("done"), heard);
        assertTrue(splash.isShowing());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(splash.isShowing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void splashHeightInPixelsAndALaterActivityGetsItsOwn() throws Exception {
        SplashView.show(activity, splashListener);
        Dialog splash = ShadowDialog.getLatestDialog();
        // The MediaPlayer subclass reports a 1280x720 video and fires the size-changed callback as
        // soon as it is registered, so the view can size itself without real playback.
        shadowOf(video(splash)).getOnPreparedListener().onPrepared(new MediaPlayer() { // a 1280x720 video
            public int getVideoWidth() { return 1280; }
            public int getVideoHeight() { return 720; }
            public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { l.onVideoSizeChanged(this, 1280, 720); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // At density 2 the display height is in pixels. For example, a 1500-pixel display gives
        // 1500/3 + 1500/15 = 500 + 100 = 600 as the expected measured height, with integer
        // division on each term.
        int height = activity.getWindowManager().getDefaultDisplay().getHeight(); // pixels, density 2
        assertEquals(height / 3 + height / 15, video(splash).getMeasuredHeight());

        shadowOf(video(splash)).getOnCompletionListener().onCompletion(null);
        // The first host is fully torn down so the next show must bind to the new activity, not
        // the destroyed one.
        host.pause().stop().destroy(); // the game's next activity shows the splash
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashView.show(activity);
        // The dialog wraps its context, so the base context is unwrapped to check that it is the
        // new activity.
        assertEquals(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void splashChannelRulesOrientationAndResume() {
        // Neither show call here produces a dialog: the one-argument form on "other" and the
        // listener form on "eyoutw". Both leave isshow false.
        setChannel("other");
        SplashView.show(activity);
        setChannel("eyoutw"); // the listener form plays on "egoogle" only
        SplashView.show(activity, splashListener);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(false, SharedPreferencesUtils.getParam(activity, "isshow", true));

        // The +land qualifier applies to activities built afterwards, so a new activity is built
        // before showing the splash, and the landscape video is expected.
        RuntimeEnvironment.setQualifiers("+land");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashView.show(activity);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(video(splash)).getVideoURIString().endsWith("/" + MResource.getIdByName(activity, "raw", "logo_land")));
        assertEquals(true, SharedPreferencesUtils.getParam(activity, "isshow", false));
        // onResume dismisses by the count show() shares: after one show, the second resume closes it.
        EyouSDK sdk = EyouSDK.sdkInitialize(activity);
        sdk.onResume();
        assertTrue(splash.isShowing());
        sdk.onResume();
        assertFalse(splash.isShowing());
    }

    @Test
    public void notchJob() {
        // On the default emulated device, the test expects one OnNotchScreen(false) message and
        // the window's cutout mode set to short edges.
        assertEquals("[Main.OnNotchScreen(false)]", notchMessages());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void notchFalseIsCheckedAgainByTheMaker() {
        // With this manufacturer string and its screen feature flag set, a second check sends
        // OnNotchScreen(true) after the first false. Any other manufacturer leaves only the false
        // message.
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals("[Main.OnNotchScreen(false), Main.OnNotchScreen(true)]", notchMessages());
        ShadowBuild.setManufacturer("Google");
        assertEquals("[Main.OnNotchScreen(false)]", notchMessages());
    }

    // ---- helpers ----

    private String notchMessages() {
        // Recorded Unity messages are cleared and currentActivity is pointed at this test's
        // activity, so the result reflects only this check.
        UnityPlayer.sentMessages.clear();
        UnityPlayer.currentActivity = activity;
        // The call itself returns true, while the verdict the game receives arrives through
        // messages posted to the main looper, which the next idle delivers.
        assertTrue(new NotchScreenFit().hasNotchScreen(""));
        shadowOf(Looper.getMainLooper()).idle();
        return UnityPlayer.sentMessages.toString();
    }

    private int settingsCodeAfterAlwaysDenied(EyouSDK sdk, String... permissions) {
        // No rationale flag is set for these permissions, so after the resume the settings dialog
        // appears and its button opens the settings page.
        sdk.requestPermission(permissions, listener);
        host.pause().resume();
        click(ShadowDialog.getLatestDialog(), "Settings");
        return settingsCode();
    }

    /** The request code the app's settings page was opened with, -1 when it was not. */
    private int settingsCode() {
        int code = -1;
        ShadowActivity.IntentForResult started;
        // Drains every start-for-result, so a later call sees only new starts. If several settings
        // pages were opened, the last code wins.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.intent.getAction())) {
                code = started.requestCode;
            }
        }
        return code;
    }

    /** Taps "next" and runs the PermissionStub it starts, as Android would, up to the system request. */
    private PermissionStub nextAsksSystem(Dialog start) {
        // The start dialog's next button launches PermissionStub through the application context,
        // which is why the started intent is read from the application shadow.
        start.findViewById(MResource.getIdByName(activity, "id", "btn_next")).performClick();
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(PermissionStub.class.getName(), started.getComponent().getClassName());
        // The stub is built from the started Intent so it gets the same extras and requests the
        // same permissions.
        PermissionStub stub = Robolectric.buildActivity(PermissionStub.class, started).setup().get();
        assertEquals(Arrays.asList(STORAGE, PHONE), Arrays.asList(shadowOf(stub).getLastRequestedPermission().requestedPermissions));
        return stub;
    }

    private void setChannel(String channel) {
        Bundle meta = new Bundle();
        meta.putString("eyouchannel", channel);
        // Replaces the package's whole metadata bundle, so only the eyouchannel key is present
        // afterwards.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = meta;
    }

    /** Starts the messaging service as Android does for a push with these extras. */
    private Notification deliverPush(String... extras) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        // Extras come in key, value pairs. An odd count would read past the end of the array.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().get().onStartCommand(intent, 0, 1);
        // Reads the notification posted under id 0, so each push is expected to reuse that id.
        return shadowOf(notifications()).getNotification(0);
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** From Oreo the channel's sound is played. */
    private android.net.Uri soundOf(Notification n) {
        // From Android O onward, the sound comes from the notification's channel, so the channel
        // is looked up by id.
        return notifications().getNotificationChannel(n.getChannelId()).getSound();
    }

    private CustomVideoView video(Dialog splash) {
        return splash.findViewById(MResource.getIdByName(activity, "id", "videoview"));
    }

    private static void click(Dialog dialog, String text) {
        // The first visible TextView in depth-first order whose text matches, ignoring case, is
        // clicked. If none matches, the error lists every visible text.
        for (TextView view : shown(dialog.getWindow().getDecorView(), new ArrayList<TextView>())) {
            if (text.equalsIgnoreCase(view.getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text + " in " + texts(dialog));
    }

    private static String texts(Dialog dialog) {
        String all = "";
        for (TextView view : shown(dialog.getWindow().getDecorView(), new ArrayList<TextView>())) {
            // Each text is followed by "|", so a dialog with a title and one message reads
            // "Title|Message|".
            all += view.getText() + "|";
        }
        return all;
    }

    private static List<TextView> shown(View view, List<TextView> found) {
        // Only the view's own visibility flag is checked, so a visible TextView inside a hidden
        // parent is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static void clearStatic(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // Sets a static field to null, which forces the next getInstance or init call to build
            // a new object.
            field.set(null, null);
        }
    }
}
