package com.zalbezo.api;

import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.LogUtil;

/**
 * The server URL check at init: nobody waits for it, the outcome is only logged.
 */
class SilentCallback implements OnCallBackListener {
    final EyouSdk sdk;

    SilentCallback(EyouSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * The fallback callbacks store the URL as base; this only logs it.
     */
    @Override
    public void onSuccess(String url) {
        LogUtil.d("base url:" + url);
    }

    @Override
    public void onFaile(String message) {
        LogUtil.d("base url fail:" + message);
    }
}
