package com.zalbezo.floats.bind;

import com.zalbezo.gp.listener.BindPhoneListener;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * Handles the phone-bind result and records the bound state per role under the key roleId+"bind".
 */
class BindCallback implements BindPhoneListener {
        final PhoneDialog dialog;

        BindCallback(PhoneDialog phoneDialog) {
            dialog = phoneDialog;
        }

        @Override
        public void onSuccess(String s) {
            dialog.hideProgress();
          
                // This flag makes PhoneDialog refuse any further code or bind requests for this
                // user.
                SharedPreferencesUtils.setParam(dialog.activity,dialog.roleId+"bind",true);
                
                EyouToast.show(dialog.activity,MResource.getIdByName(dialog.activity,"string","im_bind_ok"),new BindSuccessListener(this));

        }

        @Override
        public void onFail(String code, String reason) {
            dialog.hideProgress();
            // Code "109" is also stored as bound; code must not be null here.
            if(code.equals("109")) {
                SharedPreferencesUtils.setParam(dialog.activity,dialog.roleId+"bind",true);
            }
            EyouToast.show(dialog.activity,reason);
        }
    }
