/*
 * Sends game and payment analytics to AppsFlyer, Facebook app events and Firebase Analytics
 * through one lazily created instance. initialize(Activity) builds that instance once. The
 * constructor configures and starts AppsFlyer with a conversion listener, the Android ID and the
 * currency from SdkConfig, then takes the Firebase instance. Each track method turns one game
 * action into events for some or all of the three services. loginTrack and registrationTrack share
 * a per-username first-login flag in shared preferences, and the payment methods read the currency
 * through the static Activity.
 */
package com.zalbezo.af;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class LauncherMonitor {
	/**
	 * Static so getInstance can build the monitor lazily; every initialize call overwrites it, and
	 * the currency lookups in payTrack and payPreTrack use whichever Activity was set last.
	 */
	private static Activity mActivity;
	private SharedPreferences preferences;
	/**
	 * Field initializers run before the constructor body, so this listener already exists when it
	 * is handed to the AppsFlyer init call below.
	 */
	AppsFlyerConversionListener conversionDataListener = new ConversionCallback(
			this);
	private FirebaseAnalytics mFirebaseAnalytics;

	public LauncherMonitor(Activity activity) {
		mActivity = activity;

		AppsFlyerLib.getInstance().init(
				"YOUR_APPSFLYER_DEV_KEY",
				conversionDataListener,
				mActivity.getApplicationContext());
		AppsFlyerLib.getInstance().setAndroidIdData(
				getAndroidId(mActivity));
		AppsFlyerLib.getInstance().setDebugLog(true);
		AppsFlyerLib.getInstance().setCurrencyCode(
				SdkConfig.getInstance(mActivity).currency);
		AppsFlyerLib.getInstance().startTracking(
				mActivity.getApplication());

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
	}

	/**
	 * Falls back to initialize with the static Activity when no instance exists yet; the
	 * constructor dereferences that Activity, so an earlier initialize(Activity) call must have
	 * set it or this throws NullPointerException.
	 */
	public static LauncherMonitor getInstance() {
		if (instance == null) {
			synchronized (LauncherMonitor.class) {
				if (instance == null) {
					initialize(mActivity);
				}
			}
		}
		return instance;
	}

	private static LauncherMonitor instance = null;

	/**
	 * Double-checked creation: only the first call builds the monitor, while later calls return it
	 * unchanged but still replace the stored Activity.
	 */
	public static LauncherMonitor initialize(Activity activity) {
		mActivity = activity;
		if (instance == null) {
			synchronized (LauncherMonitor.class) {
				if (instance == null) {
					instance = new LauncherMonitor(mActivity);
				}
			}
		}
		return instance;
	}

	/**
	 * The AppsFlyer purchase event carries the price string as revenue exactly as given, with no
	 * number conversion.
	 */
	public void payAfTrack(Context context, String price) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put(AFInAppEventParameterName.REVENUE, price);
		AppsFlyerLib.getInstance().trackEvent(context,
				AFInAppEventType.PURCHASE, eventValue);
	}

	public void payTrack(Context context, String orderid, String price,
			String appToken) {
		// 支付成功打点
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		// The price is parsed as a BigDecimal, so a non-numeric string throws
		// NumberFormatException; the SdkConfig currency must be a valid ISO 4217 code or
		// Currency.getInstance throws IllegalArgumentException.
		logger.logPurchase(
				new BigDecimal(String.valueOf(price)),
				Currency.getInstance(SdkConfig.getInstance(mActivity).currency));

		Bundle params3 = new Bundle();
		params3.putString("revenue", price);
		mFirebaseAnalytics.logEvent("gg_purchase", params3);
	}

	/**
	 * Strips trailing zeros and then a dangling dot, but only when a dot appears after the first
	 * character, so whole numbers keep their zeros: 12.500 becomes 12.5, 12.00 becomes 12. and
	 * then 12, and 100 stays 100.
	 */
	public static String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("[.]$", "");

		}
		return s;
	}

	public void payPreTrack(Context context, String price, String appToken) {
		Map<String, Object> eventValue1 = new HashMap<String, Object>();
		eventValue1.put(AFInAppEventParameterName.PRICE, price);
		AppsFlyerLib.getInstance().trackEvent(context,
				"af_initiated_checkout", eventValue1);

		// 准备支付观察点—FB与GA360
		double a = Double.valueOf(subZeroAndDot(price)).doubleValue();
		Bundle parameters = new Bundle();
		parameters.putString("fb_currency",
				SdkConfig.getInstance(mActivity).currency);
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		logger.logEvent("fb_mobile_initiated_checkout", a, parameters);
		Bundle params5 = new Bundle();

		// The Firebase begin-checkout event is sent with an empty bundle, so it carries no price.
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT,
				params5);
	}

	public void setCustomerUserId(String customerUserId) {
		AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
	}

	/**
	 * A per-username flag in shared preferences, defaulting to 1, marks a first login. The first
	 * call sends registration and login events and flips the flag to 0, and later calls send only
	 * login events. registrationTrack also sets the flag to 0, so a user who registered through it
	 * is not counted as registered again here.
	 */
	public void loginTrack(Context context, String username, String AppToken) {
		// The username doubles as the AppsFlyer customer user ID and is set before any event in
		// this call.
		setCustomerUserId(username);

		String is_first = (String) SharedPreferencesUtils.getParam(context,
				"firestLoginGame_" + username, "1");
		if (is_first.equals("1")) {

			LogUtil.d("打点注册和登录");
			SharedPreferencesUtils.setParam(context,
					"firestLoginGame_" + username, "0");
			Map<String, Object> eventValue = new HashMap<String, Object>();
			AppsFlyerLib.getInstance().trackEvent(context,
					"Registration",
					eventValue);
			AppEventsLogger rLogger = AppEventsLogger.newLogger(context);
			rLogger.logEvent("fb_mobile_complete_registration");

			Map<String, Object> eventValue1 = new HashMap<String, Object>();
			AppsFlyerLib.getInstance().trackEvent(context,
					AFInAppEventType.LOGIN, eventValue1);
			AppEventsLogger lLogger = AppEventsLogger.newLogger(context);
			lLogger.logEvent("name");
			lLogger.logEvent("fb_mobile_complete_login");

			Bundle params5 = new Bundle();
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params5);

			Bundle params6 = new Bundle();
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params6);

		} else {
			// 只打登录点
			LogUtil.d("打点登录");
			Map<String, Object> eventValue = new HashMap<String, Object>();
			AppsFlyerLib.getInstance().trackEvent(context,
					AFInAppEventType.LOGIN, eventValue);
			AppEventsLogger lLogger = AppEventsLogger.newLogger(context);
			lLogger.logEvent("name");
			lLogger.logEvent("fb_mobile_complete_login");

			Bundle params5 = new Bundle();
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params5);
		}

	}

	/**
	 * 注册时的打点
	 */
	public void registrationTrack(Context context, String username,
			String AppToken) {
		LogUtil.d("打点注册");
		SharedPreferencesUtils.setParam(context,
				"firestLoginGame_" + username, "0");
		Map<String, Object> eventValue = new HashMap<String, Object>();
		AppsFlyerLib.getInstance().trackEvent(context,
				"Registration", eventValue);
		AppEventsLogger rLogger = AppEventsLogger.newLogger(context);
		rLogger.logEvent("fb_mobile_complete_registration");

		Bundle params3 = new Bundle();
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params3);
	}

	/**
	 * 推送打点
	 */
	public void pushTrack(Context context) {
		Map<String, Object> eventValue1 = new HashMap<String, Object>();
		AppsFlyerLib.getInstance().trackEvent(context,
				"eyouPushClick", eventValue1);
	}

	/**
	 * 游客登录注册
	 */
	public void tourTrack(Context context) {
		// AF
		Map<String, Object> eventValue1 = new HashMap<String, Object>();
		// The same click is sent to AppsFlyer, Facebook and Firebase under service-specific
		// prefixed names, with no parameters.
		AppsFlyerLib.getInstance().trackEvent(context, "af_tourLoginClick",
				eventValue1);

		// FB
		AppEventsLogger lLogger = AppEventsLogger.newLogger(context);
		lLogger.logEvent("fb_tourLoginClick");

		// GA
		Bundle params3 = new Bundle();
		mFirebaseAnalytics.logEvent("gg_tourLoginClick", params3);
	}

	/**
	 * 快速登陆注册
	 */
	public void fastTrack(Context context) {
		// AF
		Map<String, Object> eventValue1 = new HashMap<String, Object>();
		// Mirrors tourTrack with the fast-click event names.
		AppsFlyerLib.getInstance().trackEvent(context, "af_fastClick",
				eventValue1);

		// FB
		AppEventsLogger lLogger = AppEventsLogger.newLogger(context);
		lLogger.logEvent("fb_fastClick");

		// GA
		Bundle params3 = new Bundle();
		mFirebaseAnalytics.logEvent("gg_fastClick", params3);
	}

	/**
	 * 统一打点（GA、AF）
	 */
	public void track(Context context, String serverId, String playerId,
			String accountId, String playerLevel, String eventName) {
		LogUtil.d("track 打点");
		// 上传服务器ID、玩家角色ID、渠道ID、游戏上的角色等级、事件名
		Bundle pBundle = new Bundle();
		pBundle.putString("serverid", serverId); // 服务器id
		pBundle.putString("roleid", playerId); // 角色id
		pBundle.putString("sdkuid", accountId); // 渠道id
		pBundle.putString("level", playerLevel);// 角色等级
		mFirebaseAnalytics.logEvent(eventName, pBundle);

		// AF360
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("serverid", serverId); // 服务器id
		eventValue.put("roleid", playerId); // 角色id
		eventValue.put("sdkuid", accountId); // 渠道id
		eventValue.put("level", playerLevel);// 角色等级
		AppsFlyerLib.getInstance().trackEvent(context, eventName,
				eventValue);
	}

	/**
	 * 游戏时长打点（AF、FB）
	 * */
	public void timeTrack(Context context, String serverId, String playerId,
			String accountId, String username, String userLevel) {

		// AF
		Map<String, Object> eventValue1 = new HashMap<String, Object>();
		eventValue1.put("serverid", serverId); // 服务器id
		eventValue1.put("roleid", playerId); //角色id
		eventValue1.put("sdkuid", accountId); //渠道id
		eventValue1.put("username", username); //用户ID
		eventValue1.put("userlevel", userLevel); //用户等级
		// The fixed 20MinGameTime event goes only to AppsFlyer and Facebook; Firebase is not
		// called here.
		AppsFlyerLib.getInstance().trackEvent(context, "20MinGameTime",
				eventValue1);

		// FB
		AppEventsLogger lLogger = AppEventsLogger.newLogger(context);
		Bundle params3 = new Bundle();
		params3.putString("serverid", serverId); //服务器id
		params3.putString("roleid", playerId); //角色id
		params3.putString("sdkuid", accountId); //渠道id
		params3.putString("username", username); //用户ID
		params3.putString("userlevel", userLevel); //用户等级
		lLogger.logEvent("20MinGameTime", params3);
	}

	/**
	 * 获取Android设备ID
	 */
	public String getAndroidId(Context context) {
		// Reads the secure Android ID and tries the older System setting of the same name only
		// when that is null; the result can still be null.
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			androidId = android.provider.Settings.System.getString(context
					.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
		}
		return androidId;
	}

}
