/*
 * The public entry point of the game SDK, kept as a process-wide singleton. sdkInitialize stores
 * the host Activity in a static field before constructing the instance, because the constructor
 * and several methods read that field. Most methods delegate straight to EyouApi, BindManager,
 * LoginManager2 or the login dialogs. SLG login wraps the caller's listener in LoginRetryListener,
 * which uses the shared loginFailCount and mMaterialDialog to retry or to offer a retry dialog.
 * onDestroy clears the singleton, so the next sdkInitialize or getInstance builds a fresh one.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.zalbezo.api.EyouApi;
import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnBindStatusListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.gp.login.AccountSwitchLogin;
import com.zalbezo.gp.login.BindManager;
import com.zalbezo.gp.login.LoginManager2;
import com.zalbezo.gp.login.UserCenterDialog;
import com.zalbezo.gp.login2.LoginDialog;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.ui.SplashView;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.ArrayList;

public class EyouSDK {
    private static EyouSDK instance = null;
    /**
     * Static and overwritten on every sdkInitialize call, so it always holds the Activity passed
     * most recently, even when the instance already exists.
     */
    static Activity mActivity;
    /**
     * Set by LoginRetryListener when it shows the retry dialog, and dismissed by
     * LoginRetryClickListener.
     */
    MaterialDialog mMaterialDialog;
    /**
     * Consecutive SLG login failures, shared by every LoginRetryListener; it lives on the
     * instance, so onDestroy followed by a new initialize resets it to 0.
     */
    int loginFailCount = 0;

    public EyouSDK(Context context) {
        LogUtil.d("Build.VERSION.SDK_INT" + (Build.VERSION.SDK_INT));
        // Uses the static mActivity instead of the context argument, which is why sdkInitialize
        // assigns the field before calling new.
        EyouApi.getInstance().init(mActivity);
        initOtherSDK(context);
    }

    public static EyouSDK sdkInitialize(Activity mActivity) {
        EyouSDK.mActivity = mActivity;
        // Double-checked locking: the outer check skips the lock once created, and the inner one
        // keeps racing threads from building two instances.
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(mActivity);
                }
            }
        }
        return instance;
    }


    /**
     * The permission arguments are not read; this overload behaves like sdkInitialize(Activity).
     */
    public static EyouSDK sdkInitialize(Activity mActivity, String... permission) {
        EyouSDK.mActivity = mActivity;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(mActivity);
                }
            }
        }
        return instance;
    }

    /**
     * The listener is not read; this overload behaves like sdkInitialize(Activity).
     */
    public static EyouSDK sdkInitialize(Activity mActivity, OnPermissionListener listener) {
        EyouSDK.mActivity = mActivity;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(mActivity);
                }
            }
        }
        return instance;
    }

    /**
     * 获得单例对象
     *
     * @return
     */
    public static EyouSDK getInstance() {
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    // Builds the instance from whatever Activity an earlier sdkInitialize stored.
                    // The nested lock on the same class is reentrant, so it does not deadlock.
                    sdkInitialize(mActivity);
                }
            }
        }
        return instance;
    }

    public void newGiftDialog(Activity activity, String packageName, String serverId, String userId, String giftId) {
        EyouApi.getInstance().newGiftDialog(activity, packageName, serverId, userId, giftId);
    }

    public void eyouPay(Activity activity, PayParam param) {
        EyouApi.getInstance().eyouPay(activity, param);
    }

    /**
     * 设置Google支付监听
     *
     * @param listener
     */
    public void setOnGooglePayListener(OnGooglePayListener listener) {
        // Passes the stored mActivity, not an Activity from the caller, so the listener is tied to
        // the last initialized Activity.
        EyouApi.getInstance().setOnGooglePayListener(mActivity, listener);
    }

    /**
     * 打开支付网页
     *
     * @param activity
     * @param gameKey
     * @param uid
     * @param param
     * @param mOnCallBackListener
     */
    public void openGoogleWebPay(Activity activity, String gameKey, String uid, String param, OnCallBackListener mOnCallBackListener) {
        EyouApi.getInstance().openGoogleWebPay(activity, gameKey, uid, param, mOnCallBackListener);
    }

    /**
     * 打开支付网页
     *
     * @param gameKey
     * @param token
     * @param passPortId
     * @param serverId
     */
    public void morePay(Activity activity, String gameKey, String token, String passPortId, String serverId) {
        EyouApi.getInstance().morePay(activity, gameKey, token, passPortId, serverId);
    }

    public void goGooglePlay(Context context, String packageName) {
        EyouApi.getInstance().goGooglePlay(context, packageName);
    }

    public void initEyouServiceInfo(Activity activity, String gameKey, String packageName, String field,
                                    OnActiveListener listener) {
        EyouApi.getInstance().initEyouServiceInfo(activity, gameKey, packageName, field, listener);
    }

    /**
     * 礼包 dialog
     */
    public void startForGift(Activity activity, String gameKey, String packageName, String field) {
        EyouApi.getInstance().startForGift(activity, gameKey, packageName, field);
    }

    /**
     * 设置自动登录状态
     * @param autoLoginStauts
     */
    public void setAutoLoginStauts(Context context, boolean autoLoginStauts) {
        EyouApi.getInstance().setAutoLoginStauts(context, autoLoginStauts);
    }

    /**
     * 查询是否开启更多支付渠道
     *
     * @return
     */
    public Boolean isOpenMorePay(Context context) {
        return EyouApi.getInstance().isOpenMorePay(context);
    }

    /**
     * 查询是否是台湾区域
     *
     * @return
     */
    public Boolean isTWDCurrency(Context context) {
        return EyouApi.getInstance().isCurrency(context);
    }

    public String getIp(Context context) {
        return (String) SharedPreferencesUtils.getParam(context, "Ip", "0.0.0.0");
    }

    public String IpGeo(Context context) {
        return (String) SharedPreferencesUtils.getParam(context, "IpGeo", "TW");
    }

    public String ContinentId(Context context) {
        return (String) SharedPreferencesUtils.getParam(context, "ContinentId", "1");
    }

    /**
     * 初始化第三方SDK
     *
     * @param context
     */
    public void initOtherSDK(Context context) {
    }


    public void onActivityResult(final int requestCode,
                                 final int resultCode, final Intent data) {
        // Forwards every request code; the stored mActivity is passed alongside the result.
        EyouApi.getInstance().onActivityResult(mActivity, requestCode,
                resultCode, data);
    }

    /**
     * 轻UI 登录入口
     *
     * @param activity
     * @param listener
     */
    public void login(final Activity activity, final OnLoginListener listener) {
        // Constructing the dialog is the whole login call; its constructor receives the listener,
        // and this method returns nothing.
        new LoginDialog(activity, listener);
    }

    /**
     * SLG新用户系统登录入口
     */
    public void SLGlogin(final Activity activity, OnSLGLoginListener loginListener) {
        // The caller's listener is wrapped so failures are counted and retried. The retry dialog
        // calls back into this method, so the same chain repeats.
        LoginManager2.getInstance().login2(activity, new LoginRetryListener(EyouSDK.this, loginListener, activity));
    }

    public void SLGRelogin(final Activity activity, OnSLGLoginListener loginListener) {
        // Logs in with the Android ID path using the fixed argument "1". The wrapper only forwards
        // results, so failures here are not counted or retried.
        LoginManager2.getInstance().loginAndroidId(activity, "1", new SlgLoginWrapper(EyouSDK.this, loginListener));
    }

    /**
     * 绑定facebook 账号
     */
    public void bindfacebook(Activity activity, String ua, OnBindListener listener) {
        BindManager.getInstance().bindFacebook(activity, ua, listener);
    }

    /**
     * 绑定google 账号
     */
    public void bindgoogle(Activity activity, String ua, OnBindListener listener) {
        BindManager.getInstance().bindGoogle(activity, ua, listener);
    }

    /**
     * 绑定eyou 账号
     */
    public void bindeyou(Activity activity, String ua, OnBindListener listener) {
        BindManager.getInstance().bindEyou(activity, ua, listener);
    }

    /**
     * 获取绑定状态
     */
    public void getBindStatus(Activity activity, OnBindStatusListener listener) {
        BindManager.getInstance().getBindStatus(activity, listener);
    }


    /**
     * 获取Google商品价格
     *
     * @param activity
     * @param skuList
     * @param listener
     */
    public void getGooglePrice(Activity activity, final ArrayList<String> skuList, OnQueryPricesListener listener) {
        EyouApi.getInstance().getPrice(activity, skuList, listener);
    }

    public void showUserAccount(Activity activity, String accountName, String gameServerName, String gameRoleName) {
        UserCenterDialog.show(activity, accountName, gameServerName, gameRoleName);
    }

    /**
     * 获取FCMToken 值
     *
     * @return
     */
    public String getFcmToken() {
        return GoogleServiceManager.getInstance().getFcmToken();
    }

    public void changeAccountLogin(final Activity activity, OnSLGLoginListener loginListener) {
        new AccountSwitchLogin(activity, loginListener);
    }


    public void freePurchase(Activity activity, PayParam payParam) {
        // A tap that follows the previous one too quickly is dropped silently, before any
        // validation.
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        // A null payParam returns without any message, but a payParam that fails checkParam shows
        // a short toast.
        if (payParam == null)
            return;
        else if (!payParam.checkParam()) {
            Toast.makeText(activity, "payParam is null", Toast.LENGTH_SHORT).show();
            return;
        }
        EyouApi.getInstance().freePuchase(activity, payParam);
    }

    /**
     * 获取 gameId
     */
    public String getGameID(Activity activity) {
        return EyouApi.getInstance().getGameID(activity);
    }

    public void openCustomerService(String uid, String serviceName, String gameId) {
        // Uses the stored mActivity and the no-op CustomerServiceListener, so loading results are
        // discarded.
        EyouApi.getInstance().showIM(mActivity, uid, serviceName, gameId, new CustomerServiceListener(EyouSDK.this));
    }

    public void openCustomerService(String uid, String serviceName, String gameId, OnIMLoadingListener listener) {
        EyouApi.getInstance().showIM(mActivity, uid, serviceName, gameId, listener);
    }

    public void onPause() {
        EyouApi.getInstance().onPause();
    }

    public void onResume() {
        EyouApi.getInstance().onResume();
        // Each resume also dismisses the splash view bound to the stored Activity.
        SplashView.getInstance(mActivity).dismiss();
    }

    public void onDestroy() {
        EyouApi.getInstance().onDestroy(mActivity);
        // Clearing the singleton also drops loginFailCount and mMaterialDialog; mActivity stays
        // set, so getInstance can rebuild from it.
        instance = null;
    }

    /**
     * 请求权限
     *
     * @param permissions
     * @param listener
     */
    public void requestPermission(String[] permissions,
                                  OnPermissionListener listener) {
        EyouApi.getInstance().requestPermission(mActivity, permissions, listener);

    }

    /**
     * 事件埋点
     */
    public void track(Context context, String Type, String Action, String actionData, String participateUa, String gameId) {
        EyouApi.getInstance().track(context, Type, Action, actionData, participateUa, gameId);
    }

}
