/*
 * Handles the server's activation-info reply. When the reply's Status is "1" it saves a set of
 * feature flags to shared preferences, then, if a listener was given, reports four checks that
 * ApiClient works out from those saved flags. Every other outcome only logs, or does nothing.
 */
package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class ActiveInfoCallback implements EyouCallBack {
    /**
     * Used only to compute the four values passed to the listener.
     */
    final ApiClient api;
    final Context context;
    final OnActiveListener listener;

    ActiveInfoCallback(ApiClient client, Context context, OnActiveListener listener) {
        this.api = client;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(String resp, int statusCode) {
        LogUtil.d("getActiveinfo response:" + resp);
        // Runs before the reply is parsed, so "tokenf" is set whenever "nutoken" is "1", even for
        // malformed JSON or a non-"1" Status; "nutoken" falls back to "0" when it was never
        // stored.
        Object nutoken = SharedPreferencesUtils.getParam(context, "nutoken", "0");
        if (nutoken.equals("1")) {
            SharedPreferencesUtils.setParam(context, "tokenf", "1");
        }
        try {
            JSONObject jsonObject = new JSONObject(resp);
            String status = jsonObject.optString("Status");
            String share = jsonObject.optString("Share");
            String invite = jsonObject.optString("Invite");
            String like = jsonObject.optString("Like");
            String cnpaymentflag = jsonObject.optString("cnpaymentflag");
            String rateflag = jsonObject.optString("rateflag");
            String paymentflag = jsonObject.optString("paymentflag");
            String act_free_buy = jsonObject.optString("act_free_buy");
            String af_report_topup = jsonObject.optString("af_report_topup");
            String fbflag = jsonObject.optString("fbflag");

            // optString gives "" for a missing field, so a reply without Status leaves the earlier
            // saved flags as they were and the listener gets no call.
            if (status.equals("1")) {
                // Some flags are saved under names different from the reply fields: Share goes to
                // "fbshare" and act_free_buy to "freebuyflag". Readers must use the stored names.
                SharedPreferencesUtils.setParam(context, "fbshare", share);
                SharedPreferencesUtils.setParam(context, "fbinvite", invite);
                SharedPreferencesUtils.setParam(context, "fblike", like);
                SharedPreferencesUtils.setParam(context, "cnpaymentflag", cnpaymentflag);
                SharedPreferencesUtils.setParam(context, "rateflag", rateflag);
                SharedPreferencesUtils.setParam(context, "paymentflag", paymentflag);
                SharedPreferencesUtils.setParam(context, "fbflag", fbflag);
                SharedPreferencesUtils.setParam(context, "af_report_topup", af_report_topup);
                SharedPreferencesUtils.setParam(context, "freebuyflag", act_free_buy);
                if (listener != null) {
                    // Called after all flags are saved because the client's checks read them
                    // back from preferences.
                    listener.onSuccess(api.isFbEnabled(context), api.isPaymentEnabled(context), api.hasFbAction(context), api.isRateEnabled(context));
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only printed; no flag is written past this point and the
            // listener is not called.
            e.printStackTrace();
        }
    }

    /**
     * Transport failures are ignored: nothing is saved and the listener is never told.
     */
    @Override
    public void onError(Call call, Exception error, int statusCode) {

    }
}
