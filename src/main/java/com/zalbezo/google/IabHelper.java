/*
 * Holds the billing service binding and the state of the one async operation that may run.
 * startSetup binds the Play Store service and stores it in mService when it connects; the
 * purchase, inventory and consume calls use mService directly, so they need setup to have
 * succeeded first. Each async operation sets the busy flag through flagStartAsync and clears it
 * through flagEndAsync when it ends; a purchase flow ends only when the activity passes its result
 * to handleActivityResult. getResponseDesc turns the numeric codes into text.
 */
package com.zalbezo.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.zalbezo.tool.LogUtil;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play 内购（In-app Billing v3）帮助类
 * Binds the Play Store's billing service, queries owned items, runs the purchase flow and
 * consumes. Every purchase the Play Store hands back is checked against the game's public key
 * (base64 X.509 RSA, SHA1withRSA); one that does not verify is never passed on. Only one async
 * operation (inventory, purchase, consume) runs at a time; its listener is called on the thread
 * that started it.
 */
public class IabHelper {
    // Billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Codes the billing service returns in its Bundles and Intents; getResponseDesc gives each its
     * text.
     */
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // IabHelper's own error codes
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * Negative and from -1001 down, so they never clash with service codes, and getResponseDesc
     * finds each by index -1000 - code; -1003 is index 3.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    // Keys of the billing service's Bundles and result Intent
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /**
     * The item type passed to every service call here that takes one.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * The application context, taken in the constructor, so the helper does not keep an activity
     * alive.
     */
    Context mContext;
    /** The game's public key (SdkConfig.googleKey). */
    String mSignatureBase64;
    /**
     * Null until onServiceConnected sets it, and null again after a disconnect.
     */
    IInAppBillingService mService;
    /**
     * The connection handed to bindService in startSetup; its callbacks fill and clear mService.
     */
    ServiceConnection mServiceConn;

    /**
     * Busy flag and the name of the running operation, read and changed only under
     * mAsyncInProgressLock through flagStartAsync and flagEndAsync.
     */
    boolean mAsyncInProgress = false;
    String mAsyncOperation = "";
    final Object mAsyncInProgressLock = new Object();

    /** Request code and listener of the purchase flow under way. */
    int mRequestCode;
    /**
     * Kept until handleActivityResult takes it; null means no purchase flow is waiting for an
     * answer.
     */
    OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Thrown when an async operation is started while another one is still running.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Binds the Play Store's billing service and checks that it supports in-app items (API 3).
     * The listener is told the outcome once the service has answered.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        LogUtil.d("Starting in-app billing setup.");
        // The platform calls these callbacks on the main thread after bindService succeeds.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.d("Billing service disconnected.");
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtil.d("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(service);
                // asInterface gives null for a null binder, which is reported as billing
                // unavailable.
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                try {
                    // Version 3 of the billing API must support in-app items, or setup fails with
                    // the service's own code.
                    int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Pins the intent to the Play Store package, so only that app's billing service can be
        // bound.
        serviceIntent.setPackage("com.android.vending");
        // When binding fails the listener is told at once, and onServiceConnected never runs.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * The bound billing service, or null while setup has not connected it.
     */
    public IInAppBillingService getService() {
        return mService;
    }

    /**
     * Opens the Play Store's purchase screen for sku. The screen's answer comes back through the
     * activity's onActivityResult, which must hand it to handleActivityResult; the listener is
     * called from there (or at once if the purchase cannot start).
     *
     * @param extraData developer payload, returned inside the purchase data
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // The flag is set before any service call, so a second start while busy throws here and
        // nothing is sent.
        flagStartAsync("launchPurchaseFlow");
        try {
            LogUtil.d("Constructing buy intent for " + sku);
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            // Each early failure clears the flag before calling the listener, so the listener may
            // start another operation.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored for handleActivityResult, which checks the request code; the busy flag stays
            // set until then.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Takes the purchase screen's answer. Returns false if requestCode is not the one of the
     * purchase flow under way; otherwise tells the purchase listener and returns true. A purchase
     * reaches the listener only when its signature verifies against the game's public key.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results meant for other requests are left alone, returning false so the activity can
        // handle its own codes.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is taken and the flag cleared before any callback, so the listener can
        // start a consume right away.
        mPurchaseListener = null;
        flagEndAsync();

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as OK, as in getResponseCodeFromBundle.
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Outcome by case: RESULT_OK with code 0 goes on to parsing and verification; RESULT_OK
        // with another code passes that code on; RESULT_CANCELED gives -1005; any other result
        // code gives -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                        "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // Parsing comes first so the sku can be named in the log and the result if
                // verification fails.
                purchase = new Purchase(purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            // Verified against the raw JSON string exactly as received, since the signature covers
            // those bytes.
            if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                LogUtil.d("Purchase signature verification FAILED for sku " + purchase.getSku());
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), null);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Owned in-app items whose signature verifies (blocking binder calls).
     */
    public Inventory queryInventory() throws IabException {
        // The owned items may come in pages; each answer can carry a continuation token, and the
        // loop runs until the token is null or empty.
        Inventory inv = new Inventory();
        String continueToken = null;
        try {
            do {
                Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                int response = getResponseCodeFromBundle(ownedItems);
                // A failed page aborts the whole query, and purchases already gathered are
                // discarded with the exception.
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                if (purchaseDataList == null || signatureList == null) {
                    throw new IabException(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
                }
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    // The signature list is read at the same index as the data list, pairing each
                    // purchase with its signature.
                    String signature = signatureList.get(i);
                    // A purchase that fails verification is skipped and logged; the query still
                    // succeeds with the rest.
                    if (verifyPurchase(mSignatureBase64, purchaseData, signature)) {
                        inv.addPurchase(new Purchase(purchaseData, signature));
                    } else {
                        LogUtil.d("Purchase signature verification **FAILED**. Not adding item: " + purchaseData);
                    }
                }
                // The token from this page is sent with the next getPurchases call.
                continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
            } while (!TextUtils.isEmpty(continueToken));
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inv;
    }

    /**
     * queryInventory on a worker thread; the listener gets the result on the calling thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // Made on the calling thread before the flag is set, so the result is posted back to that
        // thread; the thread needs a Looper, and without one the Handler constructor throws before
        // anything starts.
        final Handler handler = new Handler();
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                // Stays null when the query throws; the listener then gets the failing result with
                // a null inventory.
                Inventory inv = null;
                try {
                    inv = queryInventory();
                } catch (IabException ex) {
                    result = ex.getResult();
                }
                // The flag is cleared on the worker thread before posting, so the listener may
                // start the next operation.
                flagEndAsync();
                final IabResult result_f = result;
                final Inventory inv_f = inv;
                handler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(result_f, inv_f);
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes an owned item so it can be bought again (blocking binder call).
     */
    void consume(Purchase itemInfo) throws IabException {
        try {
            String token = itemInfo.getToken();
            String sku = itemInfo.getSku();
            // A purchase with no token is rejected before any binder call.
            if (TextUtils.isEmpty(token)) {
                throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + sku);
            }
            LogUtil.d("Consuming sku: " + sku + ", token: " + token);
            int response = mService.consumePurchase(3, mContext.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + sku);
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + itemInfo.getSku(), e);
        }
    }

    /**
     * consume on a worker thread; the listener gets the result on the calling thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // Same pattern as queryInventoryAsync: Handler on the calling thread, flag set, work on a
        // new thread, result posted back.
        final Handler handler = new Handler();
        flagStartAsync("consume");
        new Thread(new Runnable() {
            public void run() {
                // Starts as success and is replaced by the exception's result if consume throws.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                try {
                    consume(purchase);
                } catch (IabException ex) {
                    result = ex.getResult();
                }
                flagEndAsync();
                final IabResult result_f = result;
                handler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, result_f);
                    }
                });
            }
        }).start();
    }

    /**
     * Checks that signature is the SHA1withRSA signature of signedData by the key's owner.
     * An empty key, data or signature never verifies.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Empty or null inputs fail at once, so a missing key can never pass.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            LogUtil.d("Purchase verification failed: missing data.");
            return false;
        }
        try {
            // A malformed key or signature throws inside this block and is caught below, giving
            // false instead of an exception.
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes uses the platform default charset, which must match the bytes that were
            // signed.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtil.d("Purchase verification failed: " + e);
            return false;
        }
    }

    /**
     * Accepts the code as an Integer or a Long, since either may appear; any other type gives
     * -1002.
     */
    static int getResponseCodeFromBundle(Bundle b) {
        Object o = b.get(RESPONSE_CODE);
        if (o == null) {
            // A missing code is taken as OK, as the billing service does.
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return ((Integer) o).intValue();
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    static int getResponseCodeFromIntent(Intent i) {
        // An Intent with no extras has no code and counts as OK.
        Object o = i.getExtras() == null ? null : i.getExtras().get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return ((Integer) o).intValue();
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * Text of a response code, for IabResult's message.
     */
    static String getResponseDesc(int code) {
        // Codes 0 to 8 index this array directly, e.g. 7 gives "7:Item Already Owned".
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] iabhelperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token").split("/");
        // -1003 gives index 3, "-1003:Purchase signature verification failed"; -1008 gives index
        // 8, past the last entry, so it falls back to "-1008:Unknown IAB Helper Error".
        if (code <= -1000) {
            int index = -1000 - code;
            if (index >= 0 && index < iabhelperMsgs.length) return iabhelperMsgs[index];
            return code + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iabMsgs.length) {
            return code + ":Unknown";
        }
        return iabMsgs[code];
    }

    /**
     * Refuses rather than waits: a second operation while one runs throws
     * IabAsyncInProgressException, naming both operations.
     */
    void flagStartAsync(String operation) throws IabAsyncInProgressException {
        synchronized (mAsyncInProgressLock) {
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't start async operation (" + operation
                        + ") because another async operation (" + mAsyncOperation + ") is in progress.");
            }
            mAsyncOperation = operation;
            mAsyncInProgress = true;
            LogUtil.d("Starting async operation: " + operation);
        }
    }

    /**
     * Clears the flag without checking it was set, so calling it twice does no harm.
     */
    void flagEndAsync() {
        synchronized (mAsyncInProgressLock) {
            LogUtil.d("Ending async operation: " + mAsyncOperation);
            mAsyncOperation = "";
            mAsyncInProgress = false;
        }
    }
}
