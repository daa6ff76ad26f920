/*
 * Handler for the menu's own main button: closes the popup, which restarts the hide timer, then
 * redraws the dot if the stored flag is set.
 */
package com.zalbezo.floats;

import android.view.View;

class HidePopupClickListener implements View.OnClickListener {

    final FloatLayout owner;

    HidePopupClickListener(FloatLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismissPopup();
        owner.refreshNewPointIfNew();
    }
}
