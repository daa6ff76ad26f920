/*
 * Default IM loading listener used by openCustomerService when the caller passes none; it ignores
 * both outcomes.
 */
package com.zalbezo.gp;

import com.zalbezo.gp.listener.OnIMLoadingListener;

class CustomerServiceListener implements OnIMLoadingListener {
    private final EyouSDK sdk;

    CustomerServiceListener(EyouSDK eyouSDK) {
        this.sdk = eyouSDK;
    }


    @Override
    public void onSuccess() {

    }


    @Override
    public void onFaile() {

    }
}
