package com.zalbezo.gp.listener;

import org.json.JSONObject;

/**
 * The signed-in Facebook user's profile.
 */
public interface OnFacebookUserInfoistener {

    /**
     * Only success is reported. There is no method for a failed lookup.
     */
    void onSuccess(JSONObject userInfo);
}
