/*
 * Stand-in for Google Play's in-app billing service, API version 3: the AIDL interface
 * com.android.vending.billing.IInAppBillingService that the Play Store app serves to
 * bindService(Intent "com.android.vending.billing.InAppBillingService.BIND", package
 * "com.android.vending"). Same methods, Bundle keys and response codes as the public AIDL.
 *
 * Play is not served here, so Stub answers UNPAID: SKU details come from the catalogue it holds
 * (a host adds SKUs with addSku), no item is owned and no purchase is delivered; the purchase
 * screen a buy intent opens answers BILLING_RESPONSE_RESULT_USER_CANCELED (1). Only a test's own
 * call changes that: deliverPurchase(json, signature) makes the next purchase screen for that
 * SKU return the purchase (then owned until consumed), ownPurchase(json, signature) makes an
 * earlier, unconsumed purchase owned. The stand-in signs nothing: the signature is the caller's.
 *
 * A host hands a Stub to bindService, e.g. with Robolectric:
 *   shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, name, stub);
 * and forwards the purchase screen's answer to the game's onActivityResult:
 *   (requestCode, stub.purchaseResultCode(), stub.purchaseResultData()).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /**
     * This stub does not override onTransact, so calls arriving through transact() are not
     * dispatched, unlike the AIDL-generated Stub.
     */
    class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        private static final int RESULT_OK = 0;
        private static final int RESULT_USER_CANCELED = 1;
        private static final int RESULT_ITEM_UNAVAILABLE = 4;
        private static final int RESULT_DEVELOPER_ERROR = 5;
        private static final int RESULT_ITEM_ALREADY_OWNED = 7;
        private static final int RESULT_ITEM_NOT_OWNED = 8;

        private final Context context;
        /** sku -> SKU details JSON */
        private final Map<String, String> catalogue = new LinkedHashMap<>();
        /** sku -> {purchase JSON, signature}: owned items */
        private final Map<String, String[]> owned = new LinkedHashMap<>();
        /** sku -> {purchase JSON, signature}: what the next purchase screen for that sku returns */
        private final Map<String, String[]> toDeliver = new LinkedHashMap<>();
        private Intent lastBuyIntent;

        public Stub(Context context) {
            this.context = context;
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) {
                return (IInAppBillingService) iin;
            }
            // A binder with no local interface gives null here; the AIDL-generated asInterface
            // returns a proxy that forwards calls through the binder.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Host/test: puts an in-app product with its price into the catalogue. */
        public synchronized void addSku(String sku, String price, long priceAmountMicros, String currencyCode) {
            try {
                JSONObject details = new JSONObject();
                details.put("productId", sku);
                details.put("type", "inapp");
                details.put("price", price);
                details.put("price_amount_micros", priceAmountMicros);
                details.put("price_currency_code", currencyCode);
                details.put("title", sku);
                details.put("description", sku);
                catalogue.put(sku, details.toString());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        /** Test only: the next purchase screen for the json's productId returns this purchase. */
        public synchronized void deliverPurchase(String purchaseJson, String signature) {
            toDeliver.put(productId(purchaseJson), new String[]{purchaseJson, signature});
        }

        /** Test only: an item bought earlier and not yet consumed. */
        public synchronized void ownPurchase(String purchaseJson, String signature) {
            owned.put(productId(purchaseJson), new String[]{purchaseJson, signature});
        }

        /** The intent carried by the last buy intent handed out (extras sku, developerPayload). */
        public synchronized Intent lastBuyIntent() {
            return lastBuyIntent;
        }

        /** Result code the purchase screen of the last buy intent finishes with. */
        public synchronized int purchaseResultCode() {
            return lastBuyIntent != null && toDeliver.containsKey(lastBuyIntent.getStringExtra("sku"))
                    ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        }

        /** Data the purchase screen of the last buy intent sends back; a delivered purchase becomes owned. */
        public synchronized Intent purchaseResultData() {
            Intent data = new Intent();
            String[] purchase = lastBuyIntent == null ? null : toDeliver.remove(lastBuyIntent.getStringExtra("sku"));
            if (purchase == null) {
                data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
                return data;
            }
            owned.put(lastBuyIntent.getStringExtra("sku"), purchase);
            data.putExtra("RESPONSE_CODE", RESULT_OK);
            data.putExtra("INAPP_PURCHASE_DATA", purchase[0]);
            data.putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
            return data;
        }

        @Override
        public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
            return RESULT_OK;
        }

        @Override
        public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle result = new Bundle();
            ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (skus == null) {
                result.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
                return result;
            }
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skus) {
                if (catalogue.containsKey(sku)) {
                    details.add(catalogue.get(sku));
                }
            }
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            if (!catalogue.containsKey(sku)) {
                result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
                return result;
            }
            if (owned.containsKey(sku)) {
                result.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                return result;
            }
            lastBuyIntent = new Intent("com.android.vending.billing.PURCHASE")
                    .setPackage("com.android.vending")
                    .putExtra("packageName", packageName)
                    .putExtra("sku", sku)
                    .putExtra("developerPayload", developerPayload);
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, lastBuyIntent, PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        @Override
        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            for (Map.Entry<String, String[]> e : owned.entrySet()) {
                skus.add(e.getKey());
                data.add(e.getValue()[0]);
                signatures.add(e.getValue()[1]);
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            result.putString("INAPP_CONTINUATION_TOKEN", null);
            return result;
        }

        @Override
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            for (Map.Entry<String, String[]> e : owned.entrySet()) {
                if (purchaseToken != null && purchaseToken.equals(token(e.getValue()[0]))) {
                    owned.remove(e.getKey());
                    return RESULT_OK;
                }
            }
            return RESULT_ITEM_NOT_OWNED;
        }

        private static String productId(String purchaseJson) {
            try {
                return new JSONObject(purchaseJson).getString("productId");
            } catch (JSONException e) {
                throw new IllegalArgumentException("purchase JSON needs a productId", e);
            }
        }

        private static String token(String purchaseJson) {
            JSONObject o;
            try {
                o = new JSONObject(purchaseJson);
            } catch (JSONException e) {
                return null;
            }
            return o.optString("token", o.optString("purchaseToken"));
        }
    }
}
