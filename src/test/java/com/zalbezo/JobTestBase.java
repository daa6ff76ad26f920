package com.zalbezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;
import com.zalbezo.api.EyouSdk;
import com.zalbezo.facebook.ShareHelper;
import com.zalbezo.floats.FloatLayout;
import com.zalbezo.floats.FloatManager;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.ui.SplashView;
import com.zalbezo.permission.EyouPermission;
import com.zalbezo.permission.PermissionRequester;
import com.zalbezo.tool.ButtonUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.webpay.GooglePayManager;
import app.webpay.WebPayDialog;
import standin.server.BackendServer;

/**
 * Shared set-up for the job tests: the stand-in backend runs, each test is a new launch with a
 * fresh game activity, and {@link #await} lets HTTP
 * answers arrive on the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected BackendServer server;
    protected Activity activity;

    @Before
    public void startHost() throws Exception {
        server = BackendServer.start();
        // The server is reset for each test, so hit counts and accounts start empty.
        server.reset();
        // This runs before the activity is built, so set-up meets empty singletons.
        newLaunch();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A new launch of the game: the SDK's process-wide singletons and the stand-ins' records start empty. */
    protected static void newLaunch() throws Exception {
        // Each listed class keeps its singleton in a static field named "instance". FloatManager's
        // field is "mInstance".
        for (Class<?> c : Arrays.asList(EyouSDK.class, EyouSdk.class, FloatLayout.class, GooglePayManager.class,
                WebPayDialog.class, SplashView.class, ShareHelper.class, PermissionRequester.class)) {
            field(c, "instance", (Object) null);
        }
        field(FloatManager.class, "mInstance", (Object) null);
        // EyouPermission also holds the activity and the listener statically. Clearing them keeps
        // an earlier test's listener from being called.
        for (String name : new String[]{"instance", "mActivity", "mpermission", "onPermissionListener"}) {
            field(EyouPermission.class, name, (Object) null);
        }
        allowTaps();
        AppsFlyerLib.trackedEvents.clear();
        FirebaseAnalytics.loggedEvents.clear();
        UnityPlayer.sentMessages.clear();
        // This keeps a Facebook session from one test out of the next.
        AccessToken.setCurrentAccessToken(null);
    }

    /** Idles the main looper until the condition holds (HTTP answers come from another thread). */
    protected void await(Callable<Boolean> condition) throws Exception {
        // The wait is capped at 8 seconds. Each round idles the main looper, then sleeps 20 ms so
        // that an answer from another thread can be posted.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is tested after the condition, so a condition met at the deadline still
            // passes.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The next tap counts as one made over half a second later (the double-tap guards use wall time). */
    protected static void allowTaps() throws Exception {
        // Zeroed times make any tap look over half a second later. A lastViewId of -1 matches no
        // view.
        field(ButtonUtil.class, "lastClickTime", 0L);
        field(ButtonUtil.class, "lastViewClickTime", 0L);
        field(ButtonUtil.class, "lastViewId", -1);
    }

    /** Reads a field of an object or a static field of a class; with a value, sets it. */
    protected static Object field(Object target, String name, Object... value) throws Exception {
        // A Class target means a static field. getDeclaredField only sees fields declared on that
        // exact class.
        boolean isStatic = target instanceof Class;
        Field f = (isStatic ? (Class<?>) target : target.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        // When no value is given, the field is only read.
        if (value.length > 0) f.set(isStatic ? null : target, value[0]);
        return f.get(isStatic ? null : target);
    }
}
