/*
 * Posts the given request parameters to the server's Facebook store path unless they match values
 * already saved in shared preferences. It looks up thirteen keys in the map and compares each with
 * the preference stored under the same key; one difference is enough to post. setParam is the
 * package-visible write path into the same preferences that getParam reads.
 */
package com.zalbezo.facebook;

import android.content.Context;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.HashMap;

public class FacebookUserInfoUploader {
    /**
     * The caller's map is used as given. The "" defaults below apply only to the comparison, and
     * the request body is this map unchanged.
     */
    HashMap<String, String> params;
    private Context context;

    public FacebookUserInfoUploader(Context context, HashMap<String, String> params) {
        this.params = params;
        this.context = context;
    }

    public void upload() {
        // A null or empty map causes neither a comparison nor a post.
        if (params == null || params.isEmpty()) {
            return;
        }
        // Client_secret and Client_id get no "" default. When either is absent, equals(null) is
        // false, so the check fails and the post always goes out.
        String clientsecret = this.params.get("Client_secret");
        String clientid = this.params.get("Client_id");
        String facebook_id = this.params.get("id");
        // A missing key compares as "", so an absent email matches an email never saved; for
        // example stored id "42" with no stored email matches params id "42" without email.
        facebook_id = facebook_id == null ? "" : facebook_id;
        String email = this.params.get("email");
        email = email == null ? "" : email;
        String facebook_first_name = this.params.get("first_name");
        facebook_first_name = facebook_first_name == null ? "" : facebook_first_name;
        String facebook_gender = this.params.get("gender");
        facebook_gender = facebook_gender == null ? "" : facebook_gender;
        String facebook_last_name = this.params.get("last_name");
        facebook_last_name = facebook_last_name == null ? "" : facebook_last_name;
        String facebook_link = this.params.get("link");
        facebook_link = facebook_link == null ? "" : facebook_link;
        String facebook_locale = this.params.get("locale");
        facebook_locale = facebook_locale == null ? "" : facebook_locale;
        String facebook_name = this.params.get("name");
        facebook_name = facebook_name == null ? "" : facebook_name;
        String facebook_timezone = this.params.get("timezone");
        facebook_timezone = facebook_timezone == null ? "" : facebook_timezone;
        String facebook_verified = this.params.get("verified");
        facebook_verified = facebook_verified == null ? "" : facebook_verified;
        String facebook_updated_time = this.params.get("updated_time");
        facebook_updated_time = facebook_updated_time == null ? "" : facebook_updated_time;
        // 与本地已保存的信息完全一致时不再上传
        if (getParam("Client_secret", "").equals(clientsecret) && getParam("Client_id", "").equals(clientid) && getParam("id", "").equals(facebook_id) && getParam("email", "").equals(email) && getParam("first_name", "").equals(facebook_first_name)
                && getParam("gender", "").equals(facebook_gender) && getParam("last_name", "").equals(facebook_last_name) && getParam("link", "").equals(facebook_link) && getParam("locale", "").equals(facebook_locale) && getParam("name", "").equals(facebook_name)
                && getParam("timezone", "").equals(facebook_timezone)  && getParam("verified", "").equals(facebook_verified) && getParam("updated_time", "").equals(facebook_updated_time)) {

                return;

        }
        // FacebookUploadCallback saves the values sent once the server has them.
        EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + SdkConfig.getInstance(context).storeFacebookPath, params, new FacebookUploadCallback(this));
    }

    private String getParam(String key, String defaultValue) {
        // Keys never saved read as the default "". The cast expects each stored value to be a
        // String.
        return (String) SharedPreferencesUtils.getParam(context, key, defaultValue);
    }

    final void setParam(String key, String value) {
        SharedPreferencesUtils.setParam(context, key, value);
    }

}
