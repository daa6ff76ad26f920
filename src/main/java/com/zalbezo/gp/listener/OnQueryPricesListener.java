package com.zalbezo.gp.listener;

import java.util.ArrayList;

/**
 * Outcome of a Google Play price query: the raw sku detail JSON strings.
 */
public interface OnQueryPricesListener {

    /**
     * Each element is one raw JSON string. Parsing is left to the receiver.
     */
    void querySuccess(ArrayList<String> details);

    void queryFaile();
}
