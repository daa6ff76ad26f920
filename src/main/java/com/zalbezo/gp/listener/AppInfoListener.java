package com.zalbezo.gp.listener;

/**
 * App info: share picture, content, page url and app url; or the failure text.
 */
public interface AppInfoListener {

    void onSuccess(String sharePic, String content, String url, String appUrl);

    /**
     * Called instead of onSuccess, with the failure text.
     */
    void onFaile(String message);
}
