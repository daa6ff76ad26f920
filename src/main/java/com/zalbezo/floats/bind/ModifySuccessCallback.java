/*
 * Handles the result of a PhoneBindDialog request, and both outcomes first hide the progress
 * wheel. Success shows the im_edit_ok toast, asks the dialog listener to show the login dialog and
 * dismisses the dialog. Failure shows the message as a toast.
 */
package com.zalbezo.floats.bind;

import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.MResource;

class ModifySuccessCallback implements OnCallBackListener {
        final PhoneBindDialog dialog;

        ModifySuccessCallback(PhoneBindDialog phoneDialog) {
            dialog = phoneDialog;
        }
        @Override
        public void onSuccess(String s) {

            dialog.hideProgress();
            EyouToast.show(dialog.activity,MResource.getIdByName(dialog.activity,"string","im_edit_ok"));
            dialog.dialogListener.notifyLoginDialogShow();
            dialog.dialog.dismiss();

        }

        @Override
        public void onFaile(String message) {
            dialog.hideProgress();

            EyouToast.show(dialog.activity,""+message);
        }
    }
