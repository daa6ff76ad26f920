// Stand-in for AppsFlyer's com.appsflyer.AFInAppEventType (not served here): event names.
package com.appsflyer;

public interface AFInAppEventType {
    String LOGIN = "af_login";
    String PURCHASE = "af_purchase";
}
