/*
 * Holds one Google Play in-app purchase. The constructor parses the purchase data JSON once into
 * fields and keeps the raw JSON and its signature unchanged, and the getters only return those
 * values; Inventory indexes these objects by getSku.
 */
package com.zalbezo.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一笔 Google Play 内购：购买数据 JSON 和它的签名
 */
public class Purchase {
    String mOrderId;
    String mPackageName;
    String mSku;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        // optString returns the default when the key is absent, so the token comes from "token"
        // and falls back to "purchaseToken"; keys missing from the JSON give empty strings, not
        // null.
        mToken = o.optString("token", o.optString("purchaseToken"));
        mSignature = signature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
