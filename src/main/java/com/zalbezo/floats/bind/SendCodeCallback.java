/*
 * Handles PhoneDialog's code request, and both results hide the progress wheel. Success shows the
 * im_sendcode toast and stores the returned token under PhoneDialog.tokenKey, where PhoneDialog's
 * bind request reads it. Failure shows the message as a toast.
 */
package com.zalbezo.floats.bind;

import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

class SendCodeCallback implements OnCallBackListener{
        final PhoneDialog dialog;

        SendCodeCallback(PhoneDialog phoneDialog) {
            dialog = phoneDialog;
        }
        @Override
        public void onSuccess(String token) {
            dialog.hideProgress();
            EyouToast.show(dialog.activity,MResource.getIdByName(dialog.activity,"string","im_sendcode"));
            SharedPreferencesUtils.setParam(dialog.activity,PhoneDialog.tokenKey,token);
        }

        @Override
        public void onFaile(String message) {
            dialog.hideProgress();
            EyouToast.show(dialog.activity,message);
        }
    }
