package com.zalbezo.floats;

import android.view.View;

import com.zalbezo.api.ApiClient;

/**
 * Closes the menu, then fetches config for the share dialog.
 */
class BindAccountClickListener implements View.OnClickListener {

    final FloatLayout owner;

    BindAccountClickListener(FloatLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.onMainClick(view);
        ApiClient.getInstance().fetchConfig(owner.activity, new BindCallback(this));
    }
}
