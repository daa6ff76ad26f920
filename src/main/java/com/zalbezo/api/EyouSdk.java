/*
 * Acts as the SDK's public entry point: a lazily created singleton whose methods check their
 * arguments and often fast double clicks. They then hand the work to ApiClient, SdkConfig, the
 * Google pay and sign-in managers, Facebook, the floating view and several dialogs. Callers start
 * with init, which loads the config, checks the server and upgrades, starts tracking and the login
 * services, and may show the floating view. canLogin and canPay gate the IM token request and the
 * Google payment. permissionDialog and rationaleDialog are shared with the permission handler
 * classes. onDestroy drops the singleton so the next getInstance builds a fresh one.
 */
package com.zalbezo.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.zalbezo.af.LauncherMonitor;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.floats.FloatManager;
import com.zalbezo.floats.bind.PhoneBindDialog;
import com.zalbezo.floats.bind.PhoneDialog;
import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.permission.EyouPermission;
import com.zalbezo.sdkactivity.fb.GiftDialog;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.TimeUtil;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.yanzhenjie.permission.AndPermission;

import app.sdk.result.ActivityResultHandler;
import app.webpay.GooglePayManager;
import app.webpay.PayWebDialog;
import app.webpay.WebPayDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SDK 接口
 */
public class EyouSdk {


    //单例模式
    private static EyouSdk instance;
    /**
     * Cleared by startLogin before it asks for an IM token. While it is false, further startLogin
     * calls do nothing.
     */
    boolean canLogin = true;
    /**
     * Cleared when a Google payment starts and set back to true by PayFinishHandler.onFinish, so
     * only one Google payment can be started at a time.
     */
    boolean canPay = true;
    /**
     * Settings prompt built by showPermissionSettingDialog. PermissionSettingClickHandler
     * dismisses it when its button is pressed.
     */
    MaterialDialog permissionDialog;
    /**
     * Rationale prompt created and shown by PermissionDeniedHandler when the denial is not
     * permanent.
     */
    MaterialDialog rationaleDialog;

    /**
     * Double-checked locking: the outer test skips the lock once an instance exists. The inner
     * test stops two threads that both saw null from each building an instance.
     */
    public static EyouSdk getInstance() {
        if (instance == null) {
            synchronized (EyouSdk.class) {
                if (instance == null) {
                    instance = new EyouSdk();
                }
            }
        }
        return instance;
    }


    //sdk初始化

    public void init(final Activity activity) {

        // SdkConfig is initialised before anything else. getGameId, getClientSecret and
        // getGameType later read fields of the same SdkConfig instance.
        SdkConfig.getInstance(activity).init();
        ApiClient.getInstance().checkServerUrl(activity, new SilentCallback(this));

        ApiClient.getInstance().checkUpgrade(activity);
        //af初始化

        LauncherMonitor.initialize(activity);
        FacebookManager.getInstance().init(activity);

        GoogleServiceManager.getInstance().init(activity);

        // Each init resets the tourist flag to "0" and the bound flag to "1". GoogleLoginCallback
        // and BindCallback overwrite eyou_is_bound later from server replies.
        SharedPreferencesUtils.setParam(activity, "istour", "0");//游客

        SharedPreferencesUtils.setParam(activity, "eyou_is_bound", "1");

        // Handles launch extras from a push. When eTag is present, a non-empty ePackage sends the
        // user to that package on Google Play and finishes this activity; otherwise the push click
        // is tracked. Without eTag, nothing happens.
        if (activity.getIntent().getExtras() != null) {
            LogUtil.d("eyouPushClick" + activity.getIntent().getExtras().getString("ePackage"));
            if (!ZalbeZoUtil.isNullOrEmpty(activity.getIntent().getExtras().getString("eTag"))) {
                if (!ZalbeZoUtil.isNullOrEmpty(activity.getIntent().getExtras().getString("ePackage"))) {
                    ZalbeZoUtil.getInstance().goGooglePlay(activity, activity.getIntent().getExtras().getString("ePackage"));
                    activity.finish();
                } else {
                    LauncherMonitor.getInstance().pushTrack(activity);
                }
            }
        }

        // The floating view is created only if all of these hold: the activity is still alive (the
        // push redirect above may have finished it), FloatManager exists, the zalbezo_type string
        // resource equals "eyou", and isShowFloat, which defaults to "1", is "1".
        if (!activity.isFinishing() && FloatManager.getInstance(activity) != null && activity.getResources().getString(MResource.getIdByName(activity, "string", "zalbezo_type")).equals("eyou") && SharedPreferencesUtils.getParam(activity, "isShowFloat", "1").equals("1")) {
            FloatManager.getInstance(activity).createView();
        }

    }


    /**
     * Asks ApiClient for an IM token only after checking that gameId, roleId and serveremail are
     * non-empty. The result goes to ImTokenCallback along with this instance and the listener. A
     * fast double click is ignored.
     */
    public void startLogin(final Activity activity, String gameId, String roleId, String serveremail, final OnIMLoadingListener listener) {

        if (ZalbeZoUtil.isNullOrEmpty(gameId) || ZalbeZoUtil.isNullOrEmpty(serveremail) || ZalbeZoUtil.isNullOrEmpty(roleId)) {
            Toast.makeText(activity, "please chec serverid or roleid or sdkuid", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        if (canLogin) {
            canLogin = false;
            ApiClient.getInstance().getImToken(activity, gameId, roleId, serveremail, new ImTokenCallback(this, listener, activity));
        }
    }


    /**
     * 跳转google Play 接口
     *
     * @param context
     * @param packname 上架的报名 host(包名);
     */
    public void goGooglePlay(Context context, String packname) {
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        ZalbeZoUtil.getInstance().goGooglePlay(context, packname);
    }

    /**
     * 创建账号接口
     */
    public void register(Activity activity, String email, String password, String account, String phone, OnCallBackListener listener) {
        // The registration result reaches the listener through ForwardingCallback, which receives
        // this instance.
        ApiClient.getInstance().register(activity, email, password, account, phone, new ForwardingCallback(this, listener));
    }


    /**
     * 激活接口
     */

    public void activate(Activity activity, String gameid, String roleid, String serverid, final OnActiveListener listener) {

        if (ZalbeZoUtil.isNullOrEmpty(gameid) || ZalbeZoUtil.isNullOrEmpty(serverid) || ZalbeZoUtil.isNullOrEmpty(roleid)) {
            Toast.makeText(activity, "please chec serverid or roleid or sdkuid", Toast.LENGTH_SHORT).show();
            return;
        }
        String token = "";
        // Any exception from the FCM token lookup is only logged and leaves token as "".
        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            LogUtil.d("FCM :" + e);
        }
        LogUtil.d("token:" + token);
        // A null or empty token stores nutoken "0" and sends "". A real token stores nutoken "1"
        // and is fetched again and sent only while tokenf is still "0"; otherwise "" is sent.
        if (token == null || token.equals("")) {
            SharedPreferencesUtils.setParam(activity, "nutoken", "0");
            token = "";
        } else {
            SharedPreferencesUtils.setParam(activity, "nutoken", "1");
            if (SharedPreferencesUtils.getParam(activity, "tokenf", "0").equals("0")) {
                token = FirebaseInstanceId.getInstance().getToken();
            } else {
                token = "";
            }
        }
        // The AppsFlyer device id goes with the token to reportActivation, which receives the
        // listener directly.
        String afid = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
        ApiClient.getInstance().reportActivation(activity, gameid, roleid, serverid, token, afid, listener);
        // After reportActivation is called, onGetSuccess is reset to false and the floating view
        // is shown with the game, role and server ids.
        SharedPreferencesUtils.setParam(activity, "onGetSuccess", false);
        FloatManager.getInstance(activity).showView(gameid, roleid, serverid);
    }


    /**
     * facebook 分享
     *
     * @param activity
     * @param gameid
     * @param roleid
     * @param sdkuid
     */
    //打开分享窗口
    public void openFacebookDialog(Activity activity, String gameid, String roleid, String sdkuid) {
        if (ZalbeZoUtil.isNullOrEmpty(gameid) || ZalbeZoUtil.isNullOrEmpty(roleid) || ZalbeZoUtil.isNullOrEmpty(sdkuid)) {
            Toast.makeText(activity, "please chec serverid or roleid or sdkuid", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        // Opens GiftDialog with an empty last argument. shareToFacebook calls the same constructor
        // with a share URL instead.
        new GiftDialog(activity, gameid, roleid, sdkuid, "");
    }

    /**
     * 注销接口
     */
    public void logout(Context context, boolean isAutoLogin) {
        ZalbeZoUtil.getInstance().setAutoLoginStauts(context, isAutoLogin);

        LoginManager.getInstance().logOut();
        // FloatManager needs an Activity, so when a plain Context is passed, removing the floating
        // view is skipped while both sign-outs still run.
        if (context instanceof Activity && FloatManager.getInstance((Activity) context) != null) {
            FloatManager.getInstance((Activity) context).removeView();
        }

        GoogleServiceManager.getInstance().signOut();

    }

    /**
     * check 货币类型 接口
     *
     * @param context
     * @return
     */
    public Boolean isTwdCurrency(Context context) {
        return ZalbeZoUtil.getInstance().isTWDCurrency(context);
    }

    //活动回调
    //Facebook onActivityResult　监听
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);

        // Request code 10001 is routed to GooglePayManager and RC_SIGN_IN to Google sign-in.
        // Facebook sees every result.
        if (requestCode == 10001) {
            GooglePayManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == GoogleServiceManager.RC_SIGN_IN) {
            GoogleServiceManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        // Other result codes reach only the Facebook, Google and permission handlers.
        if (resultCode == Activity.RESULT_OK) {
            //If the user selected an option, the result code is Activity.RESULT_OK
            new ActivityResultHandler(activity).handle(requestCode, resultCode, data);
        }

        // RESULT_OK and RESULT_CANCELED are tested separately and regardless of request code.
        // ActivityResultHandler gets handle for the first and onCanceled for the second.
        if (resultCode == Activity.RESULT_CANCELED) {
            // If the user cancelled, the result code will be Activity.RESULT_CANCELED
            ActivityResultHandler.onCanceled();

        }

        // Permission results are forwarded last, and for every request code, after the other
        // handlers have run.
        EyouPermission.onActivityResult(requestCode, resultCode, data);

    }


    //6.0权限接口
    public void requestPermissions(final Activity context, String[] permission, final OnPermissionListener listener) {

        // When the permissions are already granted, the runtime request is skipped and onSuccess
        // is called at once. Otherwise AndPermission asks the user and calls
        // PermissionGrantedHandler or PermissionDeniedHandler. A null listener is tolerated on
        // both paths.
        if (AndPermission.hasPermissions(context, permission)) {
            if (listener != null)
                listener.onSuccess();
        } else {
            AndPermission.with(context)
                    .runtime()
                    .permission(permission)
                    .onGranted(new PermissionGrantedHandler(this, listener))
                    .onDenied(new PermissionDeniedHandler(this, listener, context))
                    .start();
        }

    }

    public void showPermissionSettingDialog(Activity activity, List<String> permissions, final OnPermissionListener listener) {
        // Registers the listener with EyouPermission for this activity before showing the dialog.
        // The dialog's button runs PermissionSettingClickHandler, which dismisses this dialog and
        // opens the app settings.
        EyouPermission.setResultListener(activity, listener);

        permissionDialog = new MaterialDialog(activity)
                .setTitle(activity.getString(MResource.getIdByName(activity, "string", "permission_title_permission_failed")))
                .setMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_failed")))
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "permission_setting")), new PermissionSettingClickHandler(this, permissions, activity));
        permissionDialog.show();
    }

    /**
     * The request code comes back through onActivityResult so the caller can see which settings
     * return this was.
     */
    void openPermissionSetting(Activity context, int requestCode) {
        // 直接跳转到应用详情，可以使用setting()的快捷方法：
        AndPermission.with(context)
                .runtime()
                .setting()
                .start(requestCode);
    }


    //onDestroy接口
    public void onDestroy(Activity activity) {
        LogUtil.d("onDestroy");
        // Resets Google pay and clears the singleton, so the next getInstance builds a new EyouSdk
        // with canLogin and canPay back to true.
        GooglePayManager.getInstance().reset();
        instance = null;
        ZalbeZoUtil.getInstance().clean();
        if (FloatManager.getInstance(activity) != null) {
            FloatManager.getInstance(activity).removeView();
        }

        FloatManager.getInstance(activity).clean();
    }


    public String getGameId(Activity activity) {
        return SdkConfig.getInstance(activity).gameId;
    }

    public String getClientSecret(Activity activity) {
        return SdkConfig.getInstance(activity).clientSecret;
    }


    public void onResume() {

    }

    public void onPause() {

    }


    public Boolean isOpenMorePay(Context context) {
        return ZalbeZoUtil.getInstance().isOpenMorePay(context);
    }


    /**
     * （移动端调用）创建更多支付的订单接口
     *
     * @param activity
     * @param gameid
     * @param serverid
     * @param roleid
     */
    public void startRecharge(Activity activity, String gameid, String serverid, String roleid, String ctext) {
        if (ZalbeZoUtil.isNullOrEmpty(gameid) || ZalbeZoUtil.isNullOrEmpty(roleid) || ZalbeZoUtil.isNullOrEmpty(serverid)) {
            Toast.makeText(activity, "please chec serverid or roleid or sdkuid", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        new PayWebDialog(activity, gameid, serverid, roleid, ctext);

    }

    /**
     * 更多支付订单查询接口
     *
     * @param activity
     * @param gameid
     * @param serverid
     * @param roleid
     * @param listener
     */
    public void queryOrder(Activity activity, String gameid, String serverid, String roleid, OnCallBackListener listener) {

        // WebPayDialog comes from its own getInstance with an empty fifth argument and is shown at
        // once, with no argument or double-click checks.
        WebPayDialog web = WebPayDialog.getInstance(activity, gameid, serverid, roleid, "", listener);
        web.show();

    }

    public void setGooglePayListener(Activity activity, OnGooglePayListener listener) {
        GooglePayManager.getInstance().setPayListener(listener);

    }


    public void queryPrices(Activity activity, ArrayList<String> skuList, OnQueryPricesListener listener) {

        GooglePayManager.getInstance().queryPrices(activity, skuList, listener);
    }


    public void consumePending(Activity activity) {
        //补漏单
        GooglePayManager.getInstance().setup(activity);

    }


    /**
     * google pay 支付接口
     *
     * @param activity
     * @param param
     */
    public void pay(Activity activity, PayParam param) {
        // A null param returns silently, while a param that fails checkParam shows a toast before
        // returning.
        if (param == null) {
            return;
        }
        if (!param.checkParam()) {
            Toast.makeText(activity, "payParam is null", Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtil.d("time" + TimeUtil.getInstance().getNowTime());
        // locktime is the time CheckPayCallback stored with its lock flag. When none was stored, a
        // fixed default string is used.
        String MAC_time = "" + SharedPreferencesUtils.getParam(activity, "locktime", "2017-04-9 17:54");
        int timeinteval = Integer.valueOf(TimeUtil.getInstance().getTimeDifference(MAC_time, TimeUtil.getInstance().getNowTime()));
        // Payment is refused with the paydb_error toast only when the flag under this sdkuid is
        // "1" and the TimeUtil difference since locktime is below 6. For example, flag "1" with a
        // difference of 5 blocks the payment, while 6 lets it through.
        if (SharedPreferencesUtils.getParam(activity, param.sdkuid, "0").equals("1") && timeinteval < 6) {


            Toast.makeText(activity, MResource.getIdByName(activity, "string", "paydb_error"), Toast.LENGTH_SHORT).show();
            return;
        }

        // submitPayment runs before the pay type is chosen, so it is called for both web and
        // Google payments.
        ApiClient.getInstance().submitPayment(activity, param.roleid, param.sdkuid);

        // paytype is the eyoupay data value, or "egoogle" when that value is null. Anything other
        // than "egoogle" opens the web pay dialog and ignores canPay.
        String paytype = ZalbeZoUtil.getDatainfo(activity, "eyoupay") == null ? "egoogle" : ZalbeZoUtil.getDatainfo(activity, "eyoupay");

        LauncherMonitor.getInstance().payPreTrack(activity, param.amount, param.cpOrderId);

        if (!paytype.equals("egoogle")) {
            PayWebDialog.show(activity, param.serverId, param.roleid, param.sdkuid, param.ctext);
        } else if (canPay) {
            canPay = false;
            GooglePayManager.getInstance().startPay(activity, param.serverId, param.roleid, param.sdkuid, param.product, param.amount, param.cpOrderId, param.googleSku, param.ctext, new PayFinishHandler(this));
        }
    }

    public void getLocalCurrency(Activity activity) {
        ApiClient.getInstance().getLocalCurrency(activity);
    }

    //账号密码登录

    public void login(Activity activity, String email, String password, final OnCallBackListener listener) {
        ApiClient.getInstance().login(activity, email, password, listener);
    }

    /**
     * Google登录接口（原生接口）
     *
     * @param googleid
     * @param sdkuid
     * @param listener
     */
    public void googleLogin(Activity activity, String googleid, String sdkuid, OnGoogleLoginListener listener) {
        ApiClient.getInstance().googleLogin(activity, googleid, sdkuid, listener);
    }

    //提交角色接口

    public void submitRoleInfo(Activity activity, String serverid, String roleid, String sdkuid) {
        ApiClient.getInstance().uploadDeviceInfo(activity, serverid, roleid, sdkuid);
    }

    //主动上报Facebook分享数据接口

    public void reportEvent(Activity activity, HashMap<String, String> params) {
        ApiClient.getInstance().storeFacebookData(activity, params);
    }

    public void facebookLogin(Activity activity, String gameid, final OnFacebookLoginListener listener) {
        ApiClient.getInstance().fetchFacebookIds(activity, gameid, listener);
    }


    public void shareToFacebook(Activity activity, String gameid, String serverid, String roleid, String shareURL) {

        // Unlike openFacebookDialog, this path skips the argument and double-click checks.
        new GiftDialog(activity, gameid, serverid, roleid, shareURL);
    }

    public void showTipDialog(Activity activity, String message, final OnDialogShowListener listener) {
        //显示手机号绑定弹窗
        new PhoneBindDialog(activity, message, listener);
    }

    /**
     * 确认手机号弹窗
     *
     * @param activity
     * @param code
     * @param phone
     * @param orderID
     * @param listener
     */
    public void showConfirmDialog(Activity activity, String code, String phone, String orderID, final OnDialogShowListener listener) {
        new PhoneDialog(activity, code, phone, orderID, listener);
    }

    //找回密码接口
    public void recoverPassword(Activity activity, String username, String email, OnCallBackListener listener) {
        ApiClient.getInstance().recoverPassword(activity, username, email, listener);
    }


    /**
     * 获取游戏类型
     *
     * @param activity
     * @return
     */
    public String getGameType(Activity activity) {
        return SdkConfig.getInstance(activity).gameType;
    }

    public void startFreePurchase(Activity activity, PayParam param) {
        // The free-purchase reply goes to PayCallbackHandler, which shows a purchase dialog, a
        // refund dialog or a toast depending on the outcome.
        ApiClient.getInstance().requestFreeBuyInfo(activity, param, new PayCallbackHandler(this, activity, param));
    }
}
