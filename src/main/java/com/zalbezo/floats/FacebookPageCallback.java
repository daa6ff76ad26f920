package com.zalbezo.floats;

import com.zalbezo.gp.listener.AppInfoListener;
import com.zalbezo.tool.ZalbeZoUtil;

/**
 * On success, the url is passed as the page to open in the Facebook app. Failure is ignored.
 */
class FacebookPageCallback implements AppInfoListener {

    /**
     * owner.owner leads back to the menu's activity.
     */
    final FacebookClickListener owner;

    FacebookPageCallback(FacebookClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String sharePic, String content, String url, String appUrl) {
        // Only url is used; sharePic, content and appUrl are dropped.
        ZalbeZoUtil.getInstance().openFacebookApp(owner.owner.activity, url);
    }

    @Override
    public void onFaile(String s) {

    }
}
