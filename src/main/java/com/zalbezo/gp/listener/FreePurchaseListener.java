package com.zalbezo.gp.listener;

/**
 * Free (zero-price) purchase state from the server.
 */
public interface FreePurchaseListener {

    /** Not bought yet and may be bought: show the purchase dialog. */
    void onPurchasable(String purchaseStatus, String bannerUrl);

    /** Already bought: show the refund / gift-pack dialog. */
    void onPurchased(String purchaseStatus, String bannerUrl);

    /**
     * The lookup failed; message is the failure text. onNotPurchasable is a valid state, not a
     * failure.
     */
    void onFail(String message);

    /** Not bought and no longer purchasable. */
    void onNotPurchasable();
}
