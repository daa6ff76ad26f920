package com.zalbezo.facebook;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

/**
 * Answer of the Facebook profile upload: once the server has it, the fields sent are saved under
 * the keys upload() compares, so the same profile is not sent again.
 */
class FacebookUploadCallback implements EyouCallBack {

    /**
     * Must match the keys upload() compares; a key left out here is never saved, so its changes go
     * unnoticed.
     */
    static final String[] KEYS = {"Client_secret", "Client_id", "id", "email", "first_name", "gender",
            "last_name", "link", "locale", "name", "timezone", "verified", "updated_time"};

    final FacebookUserInfoUploader uploader;

    FacebookUploadCallback(FacebookUserInfoUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onResponse(String body, int id) {
        // The body is only logged; any answer without a transport error counts as stored.
        LogUtil.d("FACEBOOK_STORE " + body);
        for (String key : KEYS) {
            String value = uploader.params.get(key);
            // Missing fields are saved empty, as upload() reads them.
            uploader.setParam(key, value == null ? "" : value);
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Nothing is saved, so the next upload() sends the profile again.
        LogUtil.d("FACEBOOK_STORE error " + e);
    }
}
