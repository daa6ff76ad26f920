package com.zalbezo.api;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

/**
 * Answer of the device info upload; the uploader has already saved what it sent, so it is only
 * logged.
 */
class DeviceInfoCallback implements EyouCallBack {
    final DeviceInfoUploader uploader;

    DeviceInfoCallback(DeviceInfoUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onResponse(String response, int id) {
        // Success and error both end in a log line; nothing is retried or passed to a caller.
        LogUtil.d("TELPHONE_INFO response:" + response);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtil.d("TELPHONE_INFO error:" + e);
    }
}
