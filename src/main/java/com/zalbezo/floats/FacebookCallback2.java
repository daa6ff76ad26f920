package com.zalbezo.floats;

import com.zalbezo.gp.listener.AppInfoListener;
import com.zalbezo.tool.ZalbeZoUtil;

/**
 * On success, the third value is passed as the page to open in the Facebook app. Failure is
 * ignored.
 */
class FacebookCallback2 implements AppInfoListener {

    final FacebookClickListener owner;

    FacebookCallback2(FacebookClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String s, String s1, String s2, String s3) {
        ZalbeZoUtil.getInstance().openFacebookApp(owner.owner.activity, s2);
    }

    @Override
    public void onFaile(String s) {

    }
}
