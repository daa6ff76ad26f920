package com.zalbezo.floats;

import android.view.View;

import com.zalbezo.floats.bind.BindDialog;

/**
 * The menu's bind row. boundFlag holds the "eyou_is_bound" value: "1" gives user type 1, anything
 * else gives 2.
 */
class BindClickListener implements View.OnClickListener {

    final String boundFlag;
    final FloatLayout owner;

    BindClickListener(FloatLayout owner, String boundFlag) {
        this.owner = owner;
        this.boundFlag = boundFlag;
    }

    @Override
    public void onClick(View view) {
        // Closes the menu first, as the other rows do.
        owner.onMainClick(view);
        // A null flag throws here, so callers pass at least an empty string.
        int userType = boundFlag.equals("1") ? 1 : 2;
        new BindDialog(owner.activity, userType, new BindDialogListener(this));
    }
}
