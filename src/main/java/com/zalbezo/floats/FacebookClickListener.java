/*
 * Click handler for the popup's Facebook row: closes the popup through onMainClick, then fetches
 * config and hands the result to FacebookPageCallback.
 */
package com.zalbezo.floats;

import android.view.View;

import com.zalbezo.api.ApiClient;

class FacebookClickListener implements View.OnClickListener {

    final FloatLayout owner;

    FacebookClickListener(FloatLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.onMainClick(view);
        ApiClient.getInstance().fetchConfig(owner.activity, new FacebookPageCallback(this));
    }
}
