package com.zalbezo.gp.listener;

/**
 * Reports the stored bind flags ("1" bound, anything else not bound).
 */
public interface OnBindStatusListener {

    /**
     * A flag the server never sent is stored as an empty string, which counts as not bound.
     */
    void onBindStatus(String facebookBound, String googleBound, String eyouBound, String emailBound, String phoneBound);
}
