// Stand-in for AppsFlyer's com.appsflyer.AFInAppEventParameterName (not served here): event value
// names.
package com.appsflyer;

public interface AFInAppEventParameterName {
    String PRICE = "af_price";
    String REVENUE = "af_revenue";
}
