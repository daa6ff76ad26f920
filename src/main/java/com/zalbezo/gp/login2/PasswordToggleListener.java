/*
 * Switches the register dialog's password field between masked and plain text as a compound button
 * changes state. Checked applies PasswordTransformationMethod, so characters are hidden; unchecked
 * applies HideReturnsTransformationMethod, so they show.
 */
package com.zalbezo.gp.login2;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The field is read on every change, so passwordField must already be set when the button
     * first fires.
     */
    final RegisterDialog registerDialog;

    PasswordToggleListener(RegisterDialog registerDialog) {
        this.registerDialog = registerDialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        if (isChecked) {
            registerDialog.passwordField
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        } else {
            registerDialog.passwordField
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
        }
    }
}
