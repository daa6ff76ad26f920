/*
 * Handles the reply of the url-list endpoint, which ListUrlRetryCallBack calls after the three
 * cached server urls have failed. On status "1" it gives url1, url2 and url3 a trailing-slash
 * suffix and saves them under "urllist0" to "urllist2" in shared preferences and in SdkConfig. It
 * then restarts the server url lookup through the Url1FallbackCallBack three parent links up,
 * which holds the api, context and listener.
 */
package com.zalbezo.api;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class BaseUrlCallBack implements EyouCallBack {
    /**
     * parent is a ListUrlRetryCallBack, parent.parent is a Url2FallbackCallBack, and
     * parent.parent.parent is the Url1FallbackCallBack holding api, context and listener.
     */
    final ListUrlRetryCallBack parent;

    BaseUrlCallBack(ListUrlRetryCallBack listUrlRetryCallBack) {
        this.parent = listUrlRetryCallBack;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("BURL" + response);
        try {
            JSONObject reData = new JSONObject(response);
            // The key here is lowercase "status", unlike the "Status" read by the other callbacks;
            // a missing key gives an empty string and nothing further happens.
            String statusCode = reData.optString("status");
            if (statusCode.equals("1")) {
                String url1 = reData.optString("url1");
                String url2 = reData.optString("url2");
                String url3 = reData.optString("url3");
                String splCharacter = "";
                // A slash is appended only when url1 does not end with one; the same suffix is
                // reused for url2 and url3, so their own slashes are not checked.
                if (!url1.endsWith("/")) {
                    splCharacter = "/";
                }
                LogUtil.d("BURL111" + url1 + splCharacter);
                List<String> urlList = new ArrayList<>();
                urlList.add(0, url1 + splCharacter);
                urlList.add(1, url2 + splCharacter);
                urlList.add(2, url3 + splCharacter);
                SharedPreferencesUtils.setParam(this.parent.parent.parent.context, "urllist0", url1 + splCharacter);
                SharedPreferencesUtils.setParam(this.parent.parent.parent.context, "urllist1", url2 + splCharacter);
                SharedPreferencesUtils.setParam(this.parent.parent.parent.context, "urllist2", url3 + splCharacter);
                SdkConfig.getInstance(this.parent.parent.parent.context).setUrlList(urlList);
                // retry the server url lookup with the fresh list, only once
                this.parent.parent.parent.api.getServerUrl(this.parent.parent.parent.context, this.parent.parent.parent.listener);
                // Clearing the flag stops ListUrlRetryCallBack.onError from fetching the list
                // again if the restarted lookup also fails.
                this.parent.parent.parent.api.urlListFetchAllowed = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
