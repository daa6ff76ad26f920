package com.zalbezo.floats;

import com.zalbezo.gp.listener.OnIMLoadingListener;

/**
 * Result of the IM login started with the stored uid; neither outcome is handled.
 */
class ImLoginListener implements OnIMLoadingListener {

    /**
     * Back reference in the callback chain; neither callback reads it.
     */
    final ContactClickListener owner;

    ImLoginListener(ContactClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFaile() {

    }
}
