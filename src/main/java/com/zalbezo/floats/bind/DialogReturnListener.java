/*
 * When asked to show the login dialog, it calls show on the dialog held by its owner's own owner.
 */
package com.zalbezo.floats.bind;

import com.zalbezo.gp.listener.OnDialogShowListener;

class DialogReturnListener implements OnDialogShowListener{

    final PhoneBindListener owner;

    DialogReturnListener(PhoneBindListener owner){
        this.owner = owner;
    }


    @Override
    public void notifyLoginDialogShow() {
        owner.owner.dialog.show();
    }
}
