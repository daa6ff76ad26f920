/*
 * Handler for the account row: closes the popup and hides the row's new-message dot. It then opens
 * the user dialog with the ids stored by showWithInfo or showDefault and the shared layout
 * instance.
 */
package com.zalbezo.floats;

import android.view.View;
import android.widget.ImageView;

import com.zalbezo.floats.bind.UserDialog;

class NewPointClickListener implements View.OnClickListener {

    final FloatLayout owner;
    final ImageView image;

    NewPointClickListener(FloatLayout owner, ImageView image) {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public void onClick(View view) {
        owner.onMainClick(view);
        image.setVisibility(View.GONE);
        UserDialog.show(owner.activity, owner.serverId, owner.userId, owner.roleId, FloatLayout.instance);
    }
}
