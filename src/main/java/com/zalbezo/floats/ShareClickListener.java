/*
 * Handler for the share row: closes the popup, then fetches config and passes the result to
 * ShareInfoCallback, which opens the share dialog.
 */
package com.zalbezo.floats;

import android.view.View;

import com.zalbezo.api.ApiClient;

class ShareClickListener implements View.OnClickListener {

    final FloatLayout owner;

    ShareClickListener(FloatLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.onMainClick(view);
        ApiClient.getInstance().fetchConfig(owner.activity, new ShareInfoCallback(this));
    }
}
