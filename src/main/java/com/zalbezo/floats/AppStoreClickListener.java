/*
 * Click handler for the popup's app row: asks EyouSdk to open the store page for a fixed package
 * id, using the floating layout's activity.
 */
package com.zalbezo.floats;

import android.view.View;

import com.zalbezo.api.EyouSdk;

class AppStoreClickListener implements View.OnClickListener {

    final FloatLayout owner;

    AppStoreClickListener(FloatLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        EyouSdk.getInstance().goGooglePlay(owner.activity, "com.zalbezo.app");
    }
}
