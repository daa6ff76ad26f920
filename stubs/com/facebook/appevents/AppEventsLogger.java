// Stand-in for the Facebook Android SDK's com.facebook.appevents.AppEventsLogger (not served
// here): app events are not sent anywhere; every logged event is kept, in order, in loggedEvents
// for a run to read or print.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    public static final class LoggedEvent {
        public final String packageName;
        public final String name;
        /** The event's value to sum, or null when none was given. */
        public final Double valueToSum;
        public final Bundle parameters;

        LoggedEvent(String packageName, String name, Double valueToSum, Bundle parameters) {
            this.packageName = packageName;
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("fb:").append(name);
            if (valueToSum != null) {
                sb.append(" value=").append(valueToSum);
            }
            for (String key : parameters.keySet()) {
                sb.append(' ').append(key).append('=').append(parameters.get(key));
            }
            return sb.toString();
        }
    }

    public static final List<LoggedEvent> loggedEvents = Collections.synchronizedList(new ArrayList<LoggedEvent>());

    private final String packageName;

    private AppEventsLogger(Context context) {
        FacebookSdk.sdkInitialize(context);
        this.packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        loggedEvents.add(new LoggedEvent(packageName, eventName, null, null));
    }

    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(new LoggedEvent(packageName, eventName, null, parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        loggedEvents.add(new LoggedEvent(packageName, eventName, valueToSum, parameters));
    }

    /** Logged as the standard purchase event, the amount as its value and the currency as a parameter. */
    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_currency", currency.getCurrencyCode());
        loggedEvents.add(new LoggedEvent(packageName, "fb_mobile_purchase", purchaseAmount.doubleValue(), parameters));
    }
}
