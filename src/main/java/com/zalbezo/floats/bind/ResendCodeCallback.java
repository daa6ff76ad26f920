/*
 * Handles a code request from PhoneBindDialog, and both outcomes hide the progress wheel first. On
 * success the returned token is saved under PhoneBindDialog.tokenKey and the im_sendcode toast is
 * shown. On failure the message is toasted.
 */
package com.zalbezo.floats.bind;

import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

 class ResendCodeCallback implements OnCallBackListener{
        final PhoneBindDialog dialog;

        ResendCodeCallback(PhoneBindDialog phoneDialog) {
            dialog = phoneDialog;
        }
        @Override
        public void onSuccess(String token) {
            dialog.hideProgress();

            SharedPreferencesUtils.setParam(dialog.activity,PhoneBindDialog.tokenKey,token);
            EyouToast.show(dialog.activity,MResource.getIdByName(dialog.activity,"string","im_sendcode"));

        }

        @Override
        public void onFaile(String message) {
            dialog.hideProgress();
            EyouToast.show(dialog.activity,message);
        }
    }
