/*
 * Receives the Facebook profile as JSON, logs it, and passes it unchanged to the owner's
 * uploadFacebookData.
 */
package com.zalbezo.gp.login2;

import com.zalbezo.gp.listener.OnFacebookUserInfoistener;
import com.zalbezo.tool.LogUtil;

import org.json.JSONObject;

class FacebookUserInfoCallback implements OnFacebookUserInfoistener {
        FacebookUserInfoCallback(LoginDialog loginDialog) {
            this.owner = loginDialog;
        }

        @Override
        public void onSuccess(JSONObject data) {
            // Writes the whole profile object to the debug log.
            LogUtil.d("user========" + data);
            this.owner.uploadFacebookData(data);
        }

        final LoginDialog owner;
    }
