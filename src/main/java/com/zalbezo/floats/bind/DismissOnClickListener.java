/*
 * Dialog button handler that dismisses the clicked dialog for every button value, holding a
 * reference to its PhoneBindListener owner.
 */
package com.zalbezo.floats.bind;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener{

    final PhoneBindListener owner;

    DismissOnClickListener(PhoneBindListener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

    }

}
