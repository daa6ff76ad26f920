/*
 * Builds form parameters for each server call and posts them through EyouHttpUtil, handing the
 * reply to a callback made for that call. Each request starts from gameParams, which puts in the
 * Client_id and Client_secret from SdkConfig; the caller adds its own keys; post joins the
 * SdkConfig base URL with the path. SdkConfig.init must have run before any call, because every
 * path, the base URL and the credentials are read from it. The callbacks get this client, and
 * urlListFetchAllowed is shared state they can see because it is package-private. The flag readers
 * at the end read preference keys whose values are "1" or "0".
 */
package com.zalbezo.api;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.zalbezo.gp.listener.AppInfoListener;
import com.zalbezo.gp.listener.BindPhoneListener;
import com.zalbezo.gp.listener.FreePurchaseListener;
import com.zalbezo.gp.listener.GameCallback;
import com.zalbezo.gp.listener.GoogleOrderListener;
import com.zalbezo.gp.listener.ImTokenListener;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.gp.listener.RefundListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.EyouHttpUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.ZalbeZoUtil;

import java.util.HashMap;

/**
 * The game server's API: each call posts its values (with the game's Client_id and
 * Client_secret) to the base URL plus its path and hands the answer to the callback written for it.
 */
public class ApiClient {

    /**
     * Created on first use by getInstance and shared by all callers afterwards.
     */
    private static ApiClient instance;

    /**
     * While set, a failure of the last server URL fetches a fresh URL list (once per check).
     */
    boolean urlListFetchAllowed = true;

    /**
     * The outer check skips the lock once the client exists. The inner check stops two threads
     * that both saw null from each creating a client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * A new map is made for each request, so keys one call adds never reach another call; both
     * values are null while SdkConfig.init has not run.
     */
    private HashMap<String, String> gameParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Client_id", SdkConfig.getInstance(context).gameId);
        params.put("Client_secret", SdkConfig.getInstance(context).clientSecret);
        return params;
    }

    /**
     * The base URL and path are joined as plain strings: base "B/" with path "p" gives "B/p". A
     * missing or doubled slash is left as it is.
     */
    private void post(Context context, String path, HashMap<String, String> params, EyouCallBack callBack) {
        EyouHttpUtil.post(SdkConfig.getInstance(context).getBaseUrl() + path, params, callBack);
    }

    /**
     * Picks the base URL: the first server URL that answers, else the second, the third, then a
     * fresh list once.
     */
    public void checkServerUrl(Context context, OnCallBackListener listener) {
        // Reset at the start of each check, so an earlier check that used up its one fresh list
        // fetch does not stop this one.
        urlListFetchAllowed = true;
        getServerUrl(context, listener);
    }

    void getServerUrl(Context context, OnCallBackListener listener) {
        // A URL saved under the preference key urllist0 takes the place of the first URL from the
        // config; only when nothing is saved is the config's first URL tried.
        String url = (String) SharedPreferencesUtils.getParam(context, "urllist0", SdkConfig.getInstance(context).getUrlList().get(0));
        // Nothing but the URL is posted. The callback gets the tried URL and the listener, and no
        // base URL is needed because the full URL is used.
        EyouHttpUtil.post(url, new Url1FallbackCallBack(this, context, url, listener));
    }

    public void checkUpgrade(Activity activity) {
        HashMap<String, String> params = gameParams(activity);
        // The installed version name is sent with the credentials, and UpdateCheckCallback keeps
        // the activity as the context it uses to open the update link.
        params.put("version", ZalbeZoUtil.getVersionName(activity));
        post(activity, SdkConfig.getInstance(activity).upgradePath, params, new UpdateCheckCallback(this, activity));
    }

    public void register(Activity activity, String email, String password, String account, String phone, OnCallBackListener listener) {
        HashMap<String, String> params = gameParams(activity);
        params.put("email", email);
        params.put("password", password);
        params.put("account", account);
        params.put("phone", phone);
        // The password is posted as it was passed in. register and updateUserBind both give their
        // reply to UidCallback, so both replies are read the same way.
        post(activity, SdkConfig.getInstance(activity).registerPath, params, new UidCallback(this, listener));
    }

    public void login(Activity activity, String email, String password, OnCallBackListener listener) {
        HashMap<String, String> params = gameParams(activity);
        params.put("email", email);
        params.put("password", password);
        // NativeLoginCallback gets only this client and the listener, not the activity.
        post(activity, SdkConfig.getInstance(activity).loginPath, params, new NativeLoginCallback(this, listener));
    }

    public void googleLogin(Activity activity, String googleId, String token, OnGoogleLoginListener listener) {
        HashMap<String, String> params = gameParams(activity);
        params.put("googleid", googleId);
        params.put("token", token);
        // The Google id and token go in as given, and GoogleLoginCallback gets the activity as
        // well as the listener.
        post(activity, SdkConfig.getInstance(activity).googleLoginPath, params, new GoogleLoginCallback(this, activity, listener));
    }

    /**
     * Asks Facebook's Graph for the user's ids in the business's apps; the answer leads to the
     * server's Facebook check.
     */
    public void fetchFacebookIds(Activity activity, String accessToken, OnFacebookLoginListener listener) {
        // Only the access token is posted, without the game credentials.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        // The whole URL is graphUrl plus me/ids_for_business, not the game's base URL, so
        // checkServerUrl has no effect on this call.
        EyouHttpUtil.post(SdkConfig.getInstance(activity).graphUrl + "me/ids_for_business", params, new FacebookBusinessIdsCallback(this, activity, listener));
    }

    public void storeFacebookData(Activity activity, HashMap<String, String> data) {
        HashMap<String, String> params = gameParams(activity);
        // putAll runs after the credentials are added, so an entry in data keyed Client_id or
        // Client_secret replaces them.
        params.putAll(data);
        post(activity, SdkConfig.getInstance(activity).storeFacebookPath, params, new FacebookStoreCallback(this));
    }

    /**
     * Uploads the device information (advertising id first, which blocks) on its own thread.
     */
    public void uploadDeviceInfo(Context context, String username, String password, String userId) {
        // Each call starts a new thread that nothing joins or limits, so the method returns at
        // once and two calls can upload at the same time.
        new Thread(new DeviceInfoUploader(this, context, username, password, userId)).start();
    }

    /**
     * The password as the login panel stores it.
     */
    String encryptPassword(String password) {
        // Hands the work to the EyouTool singleton, which returns "" when encryption fails.
        return EyouTool.getInstance().Aes(password);
    }

    public void recoverPassword(Activity activity, String username, String email, OnCallBackListener listener) {
        HashMap<String, String> params = gameParams(activity);
        params.put("username", username);
        params.put("email", email);
        // FindWordCallback gets only the listener, so the reply is not saved here.
        post(activity, SdkConfig.getInstance(activity).findPasswordPath, params, new FindWordCallback(this, listener));
    }

    public void getLocalCurrency(Activity activity) {
        // Only the credentials are posted. CurrencyTypeCallback gets the activity, and no listener
        // is involved.
        post(activity, SdkConfig.getInstance(activity).currencyPath, gameParams(activity), new CurrencyTypeCallback(this, activity));
    }

    /**
     * The pay lock check; a locked user is saved under the sdkuid.
     */
    public void submitPayment(Activity activity, String roleId, String sdkUid) {
        HashMap<String, String> params = gameParams(activity);
        params.put("roleid", roleId);
        params.put("sdkuid", sdkUid);
        // sdkUid goes to CheckPayCallback as well as into the form, because the callback keys the
        // saved lock by it.
        post(activity, SdkConfig.getInstance(activity).checkPayPath, params, new CheckPayCallback(this, activity, sdkUid));
    }

    public void reportActivation(Activity activity, String gameId, String roleId, String serverId, String token, String afid, OnActiveListener listener) {
        HashMap<String, String> params = gameParams(activity);
        // gameid is the caller's value and is posted next to Client_id from the config; the two
        // are not compared here.
        params.put("gameid", gameId);
        params.put("roleid", roleId);
        params.put("serverid", serverId);
        params.put("token", token);
        params.put("afid", afid);
        post(activity, SdkConfig.getInstance(activity).activePath, params, new ActiveInfoCallback(this, activity, listener));
    }

    public void getImToken(Activity activity, String appId, String roleId, String serverId, ImTokenListener listener) {
        HashMap<String, String> params = gameParams(activity);
        params.put("appid", appId);
        params.put("roleid", roleId);
        params.put("serverid", serverId);
        // appId, roleId and serverId go to the callback as well as into the form, so the
        // listener's onSuccess can get them back along with the token.
        post(activity, SdkConfig.getInstance(activity).imTokenPath, params, new ImTokenReplyCallback(this, listener, appId, roleId, serverId));
    }

    /**
     * The app's share and page settings.
     */
    public void fetchConfig(Activity activity, AppInfoListener listener) {
        // The request carries only the credentials, and AppInfoCallBack gets the activity and the
        // listener.
        post(activity, SdkConfig.getInstance(activity).appInfoPath, gameParams(activity), new AppInfoCallBack(this, activity, listener));
    }

    /**
     * Is a phone bound to this role: onSuccess = not yet, onCancel = bound.
     */
    public void checkBindPhone(Activity activity, String serverId, String sdkUid, String roleId, GameCallback listener) {
        HashMap<String, String> params = gameParams(activity);
        params.put("serverid", serverId);
        params.put("sdkuid", sdkUid);
        params.put("roleid", roleId);
        post(activity, SdkConfig.getInstance(activity).checkPhonePath, params, new CheckBindPhoneCallback(this, listener));
    }

    /**
     * Sends a code to the phone; the listener gets the token the bind or password change sends
     * back with the code.
     */
    public void requestPhoneCode(Activity activity, String roleId, String phone, String area, OnCallBackListener listener) {
        HashMap<String, String> params = gameParams(activity);
        params.put("roleid", roleId);
        params.put("phone", phone);
        params.put("area", area);
        // area is posted beside phone as a separate field; the two are not joined here.
        post(activity, SdkConfig.getInstance(activity).phoneCodePath, params, new PhoneCodeTokenCallBack(this, listener));
    }

    /**
     * Binds the phone with the code sent to it.
     */
    public void bindPhone(Activity activity, String serverId, String sdkUid, String roleId, String area, String phone, String token, String code, BindPhoneListener listener) {
        HashMap<String, String> params = gameParams(activity);
        params.put("serverid", serverId);
        params.put("sdkuid", sdkUid);
        params.put("roleid", roleId);
        params.put("area", area);
        params.put("phone", phone);
        params.put("token", token);
        params.put("code", code);
        // The token and code must be the pair from a requestPhoneCode reply for this same phone.
        post(activity, SdkConfig.getInstance(activity).bindPhonePath, params, new BindPhoneCallBack(this, listener));
    }

    /**
     * Changes the password with the code sent to the bound phone.
     */
    public void changePassword(Activity activity, String roleId, String area, String phone, String oldPassword, String newPassword, String token, String code, OnCallBackListener listener) {
        HashMap<String, String> params = gameParams(activity);
        params.put("roleid", roleId);
        params.put("area", area);
        params.put("phone", phone);
        params.put("oldpassword", oldPassword);
        params.put("newpassword", newPassword);
        params.put("token", token);
        params.put("code", code);
        // Both passwords are posted as given, along with the phone, code and token from
        // requestPhoneCode.
        post(activity, SdkConfig.getInstance(activity).editPasswordPath, params, new EditPwdCallBack(this, listener));
    }

    /**
     * Turns the guest account into one with the given name and password.
     */
    public void updateUserBind(Activity activity, String sdkUid, String username, String password, String tourName, String tourPassword, OnCallBackListener listener) {
        HashMap<String, String> params = gameParams(activity);
        params.put("sdkuid", sdkUid);
        params.put("username", username);
        params.put("password", password);
        params.put("tourname", tourName);
        params.put("tourpassword", tourPassword);
        // The guest name and password are sent as tourname and tourpassword beside the new ones.
        post(activity, SdkConfig.getInstance(activity).tourBindPath, params, new UidCallback(this, listener));
    }

    public void bindEyouAccount(Activity activity, String sdkUid, String username, String password, OnBindListener listener) {
        HashMap<String, String> params = gameParams(activity);
        params.put("sdkuid", sdkUid);
        params.put("username", username);
        params.put("password", password);
        // BindCallback gets the activity, unlike UidCallback, which the other account calls use.
        post(activity, SdkConfig.getInstance(activity).accountBindPath, params, new BindCallback(this, activity, listener));
    }

    /**
     * The zero-price purchase status of this user and product.
     */
    public void requestFreeBuyInfo(Activity activity, PayParam param, FreePurchaseListener listener) {
        HashMap<String, String> params = gameParams(activity);
        // PayParam's fields are read directly, so a null param throws NullPointerException before
        // any request is made.
        params.put("sdkuid", param.sdkuid);
        params.put("serverid", param.serverId);
        params.put("roleid", param.roleid);
        params.put("sku", param.googleSku);
        post(activity, SdkConfig.getInstance(activity).freeBuyInfoPath, params, new FreePurchaseCallback(this, activity, listener));
    }

    /**
     * Type "1" asks for the refund, "2" for the gift pack, of the order the status call saved.
     */
    public void requestFreeBuyRefund(Activity activity, PayParam param, String type, RefundListener listener) {
        HashMap<String, String> params = gameParams(activity);
        params.put("sdkuid", param.sdkuid);
        params.put("serverid", param.serverId);
        params.put("roleid", param.roleid);
        params.put("sku", param.googleSku);
        params.put("type", type);
        // If no order id was saved under google_order_id, the default "" is posted as the order
        // id.
        params.put("google_order_id", (String) SharedPreferencesUtils.getParam(activity, "google_order_id", ""));
        post(activity, SdkConfig.getInstance(activity).freeBuyRefundPath, params, new FreePurchaseRefundCallback(this, listener));
    }

    /**
     * A server order for a Google purchase; the listener gets the raw answer.
     */
    public void requestGoogleOrder(Activity activity, String serverId, String roleId, String sdkUid, String sku, String amount, String coOrderId, GoogleOrderListener listener) {
        HashMap<String, String> params = gameParams(activity);
        params.put("serverid", serverId);
        params.put("roleid", roleId);
        params.put("sdkuid", sdkUid);
        params.put("sku", sku);
        params.put("amount", amount);
        params.put("coorderid", coOrderId);
        // coOrderId is posted under the key coorderid, next to the SKU and amount.
        post(activity, SdkConfig.getInstance(activity).googleOrderPath, params, new GoogleOrderCallback(this, listener));
    }

    String getAndroidId(Context context) {
        // Read from Settings.Secure on each call; the value is not cached here.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // The activity switches saved by ActiveInfoCallback.
    boolean isFbEnabled(Context context) {
        // A flag is on only when the stored value is exactly the string "1". A missing key falls
        // back to "0", so it reads as off.
        return "1".equals(SharedPreferencesUtils.getParam(context, "fbflag", "0"));
    }

    boolean isPaymentEnabled(Context context) {
        return "1".equals(SharedPreferencesUtils.getParam(context, "paymentflag", "0"));
    }

    /**
     * True as soon as any one of the like, share or invite flags is "1"; the checks stop at the
     * first match.
     */
    boolean hasFbAction(Context context) {
        return "1".equals(SharedPreferencesUtils.getParam(context, "fblike", "0"))
                || "1".equals(SharedPreferencesUtils.getParam(context, "fbshare", "0"))
                || "1".equals(SharedPreferencesUtils.getParam(context, "fbinvite", "0"));
    }

    /**
     * Reads the same way as the other flags: off unless rateflag is stored as "1".
     */
    boolean isRateEnabled(Context context) {
        return "1".equals(SharedPreferencesUtils.getParam(context, "rateflag", "0"));
    }
}
