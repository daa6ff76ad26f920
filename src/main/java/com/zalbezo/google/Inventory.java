package com.zalbezo.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已拥有（尚未消耗）的商品，按 sku 索引
 */
public class Inventory {
    /**
     * Keyed by sku, so a second purchase of the same sku replaces the first.
     */
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    /** Returns the purchase of the given sku, or null if it is not owned. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /** All owned purchases. */
    public List<Purchase> getAllPurchases() {
        // A new list each call; changing it leaves the inventory unchanged. Order follows the
        // HashMap and is unspecified.
        return new ArrayList<Purchase>(mPurchaseMap.values());
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
