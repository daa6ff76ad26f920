/*
 * Result of the login started after a successful contact request; success and failure are both
 * empty, so nothing follows either one.
 */
package com.zalbezo.floats;

import com.zalbezo.gp.listener.OnIMLoadingListener;

class ContactLoadingListener implements OnIMLoadingListener {

    final ContactCallbackListener owner;

    ContactLoadingListener(ContactCallbackListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFaile() {

    }
}
