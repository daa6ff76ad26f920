// Stand-in for AppsFlyer's com.appsflyer.AppsFlyerLib (not served here): ad attribution without
// AppsFlyer's servers. Events are not sent anywhere; each is kept, in order, in trackedEvents
// (with the customer user id and currency set at the time) for a run to read or print. The device
// id is made once per install (a random UUID in the app's preferences file "appsflyer_standin").
// startTracking counts the launch and reports the install's attribution to the conversion
// listener on the main looper: with no ad network to credit it is organic, first launch or not.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * One shared instance holds what its setters store; trackEvent copies the current customer user id
 * and currency into each record it keeps, and startTracking keeps its launch count and first
 * launch time in the same preferences file as the device id.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final String PREFS = "appsflyer_standin";

    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;
        public final String customerUserId;
        public final String currencyCode;

        TrackedEvent(String name, Map<String, Object> values, String customerUserId, String currencyCode) {
            this.name = name;
            this.values = values == null ? new HashMap<String, Object>() : new HashMap<>(values);
            this.customerUserId = customerUserId;
            this.currencyCode = currencyCode;
        }

        @Override
        public String toString() {
            return "af:" + name + " " + values + " user=" + customerUserId + " currency=" + currencyCode;
        }
    }

    public static final List<TrackedEvent> trackedEvents = Collections.synchronizedList(new ArrayList<TrackedEvent>());

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String androidId;
    private boolean debugLog;
    private String currencyCode;
    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        getAppsFlyerUID(context);
        return this;
    }

    /**
     * The id is only printed in the debug line startTracking logs, unlike the real SDK, which
     * reports the Android ID to AppsFlyer's servers.
     */
    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public void startTracking(Application application) {
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final int launches = prefs.getInt("launches", 0) + 1;
        long installTime = prefs.getLong("install_time", System.currentTimeMillis());
        prefs.edit().putInt("launches", launches).putLong("install_time", installTime).commit();
        if (debugLog) {
            Log.d(TAG, "launch " + launches + " uid=" + getAppsFlyerUID(application) + " androidId=" + androidId);
        }
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) {
            return;
        }
        final Map<String, String> conversion = new HashMap<>();
        conversion.put("af_status", "Organic");
        conversion.put("is_first_launch", String.valueOf(launches == 1));
        conversion.put("install_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(installTime)));
        final String key = devKey;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (key == null || key.isEmpty()) {
                    listener.onInstallConversionFailure("AppsFlyer dev key is missing");
                } else {
                    listener.onInstallConversionDataLoaded(conversion);
                }
            }
        });
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        TrackedEvent event = new TrackedEvent(eventName, eventValues, customerUserId, currencyCode);
        trackedEvents.add(event);
        if (debugLog) {
            Log.d(TAG, event.toString());
        }
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (this) {
            String uid = prefs.getString("uid", null);
            if (uid == null) {
                uid = UUID.randomUUID().toString();
                prefs.edit().putString("uid", uid).commit();
            }
            return uid;
        }
    }
}
