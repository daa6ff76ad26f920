/*
 * Public entry point for the game: a lazily created singleton whose methods forward to EyouSdk,
 * mostly one call each with the arguments unchanged. Several method names differ from the EyouSdk
 * method they reach, so the target call is the reliable guide to what each does.
 * initEyouServiceInfo chains two SDK calls, track goes to LauncherMonitor instead of EyouSdk, and
 * isEyouType reads SdkConfig directly.
 */
package com.zalbezo.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalbezo.af.LauncherMonitor;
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

import java.util.ArrayList;
import java.util.HashMap;

public class EyouApi {
    private static EyouApi instance = null;
    /**
     * Double-checked lazy creation, so every caller shares one EyouApi.
     */
    public static EyouApi getInstance(){
        if(instance==null){
            synchronized (EyouApi.class){
                if(instance==null){
                    instance = new EyouApi();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化。
     */
    public void init(Activity activity){
        EyouSdk.getInstance().init(activity);
    }

    /**
     * @param activity
     * @param email
     * @param pwd
     * @param callback
     */
    public void loginForNative(Activity activity, String email, String pwd, final OnCallBackListener callback) {
        EyouSdk.getInstance().login(activity,email,pwd,callback);
    }

    public void loginForGoogle(Activity activity, String email, String pwd, final OnGoogleLoginListener callback){
        EyouSdk.getInstance().googleLogin(activity, email, pwd, callback);
    }

    public void loginForFacebook(Activity activity, String fev, final OnFacebookLoginListener callback){
        EyouSdk.getInstance().facebookLogin(activity,fev,callback);
    }

    /**
     * Forwards to EyouSdk.startLogin with the server, role and user name; progress goes to the
     * loading listener.
     */
    public void showIM(Activity activity, String serverId, String roleId, String userName, OnIMLoadingListener listener){
        EyouSdk.getInstance().startLogin(activity, serverId, roleId, userName, listener);
    }

    /**
     * EyouSdk.register receives email, password, account and phone unchanged, in that order.
     */
    public void registForNative(Activity activity, String email, String pwd, String account, String phone, final OnCallBackListener callback){
        EyouSdk.getInstance().register(activity, email,pwd,account,phone,callback);
    }

    /**
     * 购买商品
     * @param activity
     */
    public void eyouPay(Activity activity, PayParam payParam){
        EyouSdk.getInstance().pay(activity,payParam);
    }

    /**
     * 获取商品价格
     * @param activity
     * @param firstMouth
     * @param listener
     */
    public void getPrice(Activity activity,ArrayList<String> firstMouth,OnQueryPricesListener listener){
        EyouSdk.getInstance().queryPrices(activity,firstMouth,listener);
    }

    /**
     * 显示浮层
     * @param activity
     * @param phone
     * @param listener
     */
    public void showFloatPhoneMimaDialog(Activity activity, String phone, OnDialogShowListener listener){
        // Forwards to EyouSdk.showTipDialog with the phone value.
        EyouSdk.getInstance().showTipDialog(activity,phone,listener);
    }

    public void showFloatPhoneDialog(Activity activity, String facebookId, String userName
            ,String pwd, OnDialogShowListener listener){
        // Forwards to EyouSdk.showConfirmDialog with facebookId, userName and pwd in that order.
        EyouSdk.getInstance().showConfirmDialog(activity,facebookId, userName,pwd,listener);
    }

   public void startForGift(Activity activity, String token, String acc, String tym){
       // Forwards to EyouSdk.openFacebookDialog with token, acc and tym in order.
       EyouSdk.getInstance().openFacebookDialog(activity,token,acc,tym);
    }

    /**
     * 设置是否自动登录
     * @param context
     * @param isAutoLogin
     */
    public void setAutoLoginStauts(Context context, boolean isAutoLogin){
        // Passes the flag to EyouSdk.logout, so setting the auto-login status goes through the
        // logout path.
        EyouSdk.getInstance().logout(context, isAutoLogin);
    }

    public void localCurrency(Activity activity){
        EyouSdk.getInstance().getLocalCurrency(activity);
    }

    public  Boolean isCurrency(Context context){
        // Returns the result of EyouSdk.isTwdCurrency.
        return  EyouSdk.getInstance().isTwdCurrency(context);
    }

     /**
      * @param requestCode
      * @param resultCode
      * @param data
      */
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data){
        EyouSdk.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }

    /**
     * 申请权限
     * @param activity
     * @param permissions
     */
    public void requestPermission(Activity activity,String[] permissions,OnPermissionListener listener){
        EyouSdk.getInstance().requestPermissions(activity,permissions,listener);
    }

    public void onPause(){
        EyouSdk.getInstance().onPause();
    }

    public void onResume(){
        EyouSdk.getInstance().onResume();
    }

    public void onDestroy(Activity activity){
        EyouSdk.getInstance().onDestroy(activity);
    }

    /**
     * 获取gameId
     * @return
     */
    public String getGameID(Activity activity){
        return EyouSdk.getInstance().getGameId(activity);
    }

    /**
     * 获取游戏密钥
     * @return
     */
    public String getSecret(Activity activity){
        return EyouSdk.getInstance().getClientSecret(activity);
    }

    /**
     * @param activity
     */
    public void initpay(Activity activity){
        // Calls EyouSdk.consumePending; initEyouServiceInfo makes the same call before activation.
        EyouSdk.getInstance().consumePending(activity);
    }

    /**
     * 是否开启更多充值中心
     * @param context
     * @return
     */
    public Boolean isOpenMorePay(Context context){
        return EyouSdk.getInstance().isOpenMorePay(context);
    }

    public void freePuchase(Activity activity, PayParam payParam){
        EyouSdk.getInstance().startFreePurchase(activity,payParam);
    }

    public void setOnGooglePayListener(Activity activity, OnGooglePayListener gmPayListener){
        EyouSdk.getInstance().setGooglePayListener(activity,gmPayListener);
    }

    //更多充值中心
    public void morePay(Activity activity,String cardType,String userName,String email,String appOrderId){
        // Forwards to EyouSdk.startRecharge with card type, user name, email and app order ID.
        EyouSdk.getInstance().startRecharge(activity , cardType, userName, email, appOrderId);
    }

    /**
     * 开启web充值界面
     * @param activity
     * @param paramPayType
     * @param paramRequestId
     * @param sid
     * @param onCallBackSender
     */
    public void openGoogleWebPay(Activity activity, String paramPayType, String paramRequestId, String sid, final OnCallBackListener onCallBackSender){
        // Forwards to EyouSdk.queryOrder, and the result comes back through the callback.
        EyouSdk.getInstance().queryOrder(activity , paramPayType, paramRequestId,
                sid, onCallBackSender);
    }

    /**
     * 跳转到google
     * @param activity
     * @param googleUrl
     */
    public void goGooglePlay(Context activity, String googleUrl){
        EyouSdk.getInstance().goGooglePlay(activity,googleUrl);
    }

    public void   initEyouServiceInfo(Activity activity, String userId, String userName, String userlevel, OnActiveListener finish){
        // Runs consumePending before activate on the same Activity; the listener is passed only to
        // activate.
        EyouSdk.getInstance().consumePending(activity);
        EyouSdk.getInstance().activate(activity , userId, userName, userlevel, finish);
    }

    /**
     * 获取唯一ID
     */
    public void getAdvertisingId(Activity activity,  String serverId,String muid,String username) {
        // No ID is returned; the server ID, muid and username go to EyouSdk.submitRoleInfo.
        EyouSdk.getInstance().submitRoleInfo(activity, serverId, muid, username);
    }

    public void accFaceookData(Activity context, HashMap<String,String> msg){
        // Forwards the map to EyouSdk.reportEvent.
        EyouSdk.getInstance().reportEvent(context, msg);
    }

    public void newGiftDialog(Activity activity, String mouthCard, String appSecert, String checkInfo, String packgeName){
        // Forwards all four strings to EyouSdk.shareToFacebook in the same order.
        EyouSdk.getInstance().shareToFacebook(activity, mouthCard , appSecert, checkInfo, packgeName );
    }

    /**
     * 找回密码
     * @param activity
     * @param mouthCard
     * @param appSecert
     * @param callback
     */
    public void findMyWord(Activity activity, String mouthCard, String appSecert, OnCallBackListener callback){
        // Forwards to EyouSdk.recoverPassword, and the outcome goes to the callback.
        EyouSdk.getInstance().recoverPassword(activity,mouthCard,appSecert,callback);
    }

    /**
     * 获取游戏类型
     * @param activity
     */
    public  String getGameType(Activity activity){
       return EyouSdk.getInstance().getGameType(activity);
    }

    public void track(Context context, String serverId, String roleId, String params, String level, String playerLevel){
        // The arguments shift on the way to LauncherMonitor.track: params becomes the account ID,
        // level becomes the player level, and the last argument, playerLevel, becomes the event
        // name. LauncherMonitor.getInstance needs an earlier LauncherMonitor.initialize.
        LauncherMonitor.getInstance().track(context, serverId, roleId, params,
                level, playerLevel );
    }



    /**
     * 判断是否是eyouType；
     * @param context
     * @return
     */
    public Boolean isEyouType(Context context){
        // Case-sensitive match against eyou; a null gameType in SdkConfig throws
        // NullPointerException.
        if(SdkConfig.getInstance(context).gameType.equals("eyou")){
            return  true;
        }
        return false;
    }

}
