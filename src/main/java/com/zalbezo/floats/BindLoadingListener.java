package com.zalbezo.floats;

import com.zalbezo.gp.listener.OnIMLoadingListener;

/**
 * Loading result with no handling for either outcome.
 */
class BindLoadingListener implements OnIMLoadingListener {

    final FloatButtonListener owner;

    BindLoadingListener(FloatButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFaile() {

    }
}
