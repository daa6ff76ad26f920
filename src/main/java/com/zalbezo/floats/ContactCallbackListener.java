/*
 * Handles the result of the request started from the menu's contact row. Either outcome makes the
 * row clickable again. Success stores the returned user id in preferences and clears the isContest
 * flag. When isShowContact is "1", it also starts an EyouSdk login with two "0" values and that
 * id. Failure shows a short toast with the error text.
 */
package com.zalbezo.floats;

import android.widget.Toast;

import com.zalbezo.api.EyouSdk;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.SharedPreferencesUtils;

class ContactCallbackListener implements OnCallBackListener {

    final ContactClickListener owner;

    ContactCallbackListener(ContactClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String userId) {
        owner.contestRow.setClickable(true);
        SharedPreferencesUtils.setParam(owner.floatLayout.activity, "isContest", false);
        SharedPreferencesUtils.setParam(owner.floatLayout.activity, "limsdkuid", userId);
        // The default "0" means the login is skipped when the flag was never saved.
        boolean isIM = SharedPreferencesUtils.getParam(owner.floatLayout.activity, "isShowContact", "0").equals("1");
        if (isIM) {
            EyouSdk.getInstance().startLogin(owner.floatLayout.activity, "0", "0", userId, new ContactLoadingListener(this));

        }
    }

    @Override
    public void onFaile(String errMsg) {
        owner.contestRow.setClickable(true);
        Toast.makeText(owner.floatLayout.activity, "net error" + errMsg, Toast.LENGTH_SHORT).show();
    }
}
