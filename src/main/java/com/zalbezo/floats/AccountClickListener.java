package com.zalbezo.floats;

import android.view.View;

import com.zalbezo.floats.bind.BindDialog;

/**
 * The field named owner holds the "eyou_is_bound" value: "1" gives user type 1, anything else
 * gives 2.
 */
class AccountClickListener implements View.OnClickListener {

    final String owner;
    final FloatLayout owner2;

    AccountClickListener(FloatLayout owner2, String owner) {
        this.owner2 = owner2;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner2.onMainClick(view);
        int userType = owner.equals("1") ? 1 : 2;
        BindDialog mDialog2 = new BindDialog(owner2.activity, userType, new LoginDialogListener(this));
    }
}
