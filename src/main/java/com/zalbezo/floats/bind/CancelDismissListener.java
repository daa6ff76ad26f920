/*
 * Dialog button handler that dismisses whichever dialog was clicked, for any button, keeping a
 * reference to its PhoneBindListener.
 */
package com.zalbezo.floats.bind;

import android.content.DialogInterface;

class CancelDismissListener implements  DialogInterface.OnClickListener{

    final PhoneBindListener owner;

    CancelDismissListener(PhoneBindListener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

    }
}
