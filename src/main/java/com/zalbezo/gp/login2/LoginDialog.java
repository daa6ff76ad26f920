/*
 * Runs a full-screen login screen built from layouts and ids looked up by name, and sends every
 * control's taps through its own onClick. It starts account, Facebook, Google or tourist login
 * through EyouApi and the login managers, each with a callback object that receives this instance.
 * Remember-account, auto-login and last login type are kept in SharedPreferences under flag1,
 * flag2, flag3 and loginType. restoreLoginState reads them during construction and may start an
 * automatic login; saveLoginResult writes flag2 and loginType after a login. The dialog, activity
 * and login listener are static, so each new instance replaces them for every reader.
 */
package com.zalbezo.gp.login2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbezo.af.LauncherMonitor;
import com.zalbezo.api.EyouApi;
import com.zalbezo.api.EyouTool;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.floats.FloatManager;
import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录面板
 */
public class LoginDialog implements View.OnClickListener {
	/**
	 * Remember-account box (btn_select1). Its background drawable holds the visible check state:
	 * check_normal, or a check_click variant.
	 */
	private Button rememberAccountButton;
	/**
	 * Auto-login box (btn_select2), drawn the same way as the remember-account box.
	 */
	private Button autoLoginButton;
	private TextView loginButton;
	private TextView registerButton;
	private EditText usernameField;
	private TextView forgetPasswordText;

	private LinearLayout facebookButton;
	private LinearLayout twitterButton;
	private LinearLayout googleButton;
	private ImageView logoImage;
	EditText passwordField;
	private LinearLayout loginLayout;
	private TextView touristButton;

	private TextView contestText;
	/**
	 * Loaded from flag1 (default true) in restoreLoginState and flipped by btn_select1. When
	 * false, stored credentials are not filled in and no automatic login runs.
	 */
	boolean rememberAccountChecked;//记住账号
	/**
	 * Loaded from flag2. When true with remember on, restoreLoginState starts a login of the saved
	 * loginType. saveLoginResult writes flag2 from autoLoginChecked, so a change only takes effect
	 * on the next construction.
	 */
	boolean autoLoginStarted;
	/**
	 * Loaded from and written to flag3. Checking auto login also turns rememberAccountChecked on.
	 */
	boolean autoLoginChecked;//自动登录
	/**
	 * Holds the trimmed text from a login click, or the stored username after restore.
	 * loginWithAccount sends this value.
	 */
	String username;
	/**
	 * After restore this holds the stored encrypted text, until the auto-login path replaces it
	 * with the decrypted form. A login click overwrites it with the field text.
	 */
	private String password;
	/**
	 * Set by checkFacebookToken from whether FacebookManager holds a current access token.
	 */
	boolean facebookLoggedIn;

	/**
	 * Static, so constructing a new LoginDialog replaces the dialog seen by every reader of this
	 * field.
	 */
	static Dialog dialog;
	private ProgressWheel progressWheel;

	private enum PostType {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	private PostType postType = PostType.NONE;

	static Activity activity;
	static OnLoginListener loginListener;

	boolean ignoreNextBackKey;

	/**
	 * 构造函数
	 **/
	public LoginDialog(Activity context, OnLoginListener callback) {
		// The statics are stored before the null check, so even an instance built with a null
		// listener updates the shared activity. With a null listener it logs and stops without
		// building any dialog. initDialog must run before initLocalCurrency, because
		// restoreLoginState fills and reads the views that initDialog looks up.
		loginListener = callback;
		activity = context;
		if (loginListener == null) {
			LogUtil.d("mOnLoginListener 监听失败");
			return;
		}
		initDialog();
		initLocalCurrency();
		FloatManager.getInstance(activity).showView();
	}

	/**
	 * Asks EyouApi for the local currency, then restores saved login state, which may start an
	 * automatic login.
	 */
	public void initLocalCurrency() {
		EyouApi.getInstance().localCurrency(activity);
		restoreLoginState();
	}

	/**
	 *  初始化登录界面
	 **/
	public void initDialog() {
		// The channel comes from the eyouchannel data info and defaults to "egoogle" when that is
		// null. Only "other" picks the dialog_login_blue layout; the same rule picks the blue
		// check drawables elsewhere in this class.
		String channel;
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
		// Keeps the soft keyboard hidden when the dialog shows, and resizes the window when the
		// keyboard does appear.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (ZalbeZoUtil.getDatainfo(activity, "eyouchannel") == null) {
			channel = "egoogle";
		} else {
			channel = ZalbeZoUtil.getDatainfo(activity, "eyouchannel");
		}
		if (channel.equals("other")) {
			dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_login_blue"));
		} else {
			dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_login"));
		}
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		dialog.getWindow().setAttributes(attributes);
		// On KITKAT and later, IMMERSIVE_STICKY is used, so bars revealed by a swipe hide again.
		// Earlier versions get LOW_PROFILE instead.
		int systemUIFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				: View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
		dialog.getWindow().getDecorView().setSystemUiVisibility(systemUIFlag);
		// Not cancelable, so the back key alone does not close the dialog. keyListener handles key
		// presses; it is set by a field initializer, which runs before the constructor body, so it
		// is already non-null here.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(keyListener);
		exitDialog = new MaterialDialog(activity);
		// UI references.
		progressWheel = (ProgressWheel) dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
		usernameField = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "edt_username"));
		passwordField = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "edt_psw"));
		rememberAccountButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_select1"));
		rememberAccountButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_normal"));
		autoLoginButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_select2"));
		autoLoginButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_normal"));
		loginButton = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_login"));
		registerButton = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_toregist"));
		loginLayout = (LinearLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "layout_login"));
		forgetPasswordText = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "forget_password"));
		logoImage = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "img_logo"));
		facebookButton = (LinearLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "img_facebook"));
		twitterButton = (LinearLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "img_twiter"));
		googleButton = (LinearLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "img_google"));
		contestText = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "tv_contest"));
		touristButton = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_touristlogin"));
		// The logo stays visible only when EyouApi reports the eyou type for this activity.
		if (!EyouApi.getInstance().isEyouType(activity)) {
			logoImage.setVisibility(View.GONE);
		}
		contestText.setOnClickListener(this);
		usernameField.setTypeface(Typeface.SANS_SERIF);
		passwordField.setTypeface(Typeface.SANS_SERIF);
		forgetPasswordText.setOnClickListener(this);
		rememberAccountButton.setOnClickListener(this);
		autoLoginButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		googleButton.setOnClickListener(this);
		touristButton.setOnClickListener(this);
		dialog.show();
		facebookButton.setOnLongClickListener(new LogoutLongClickListener(this));
		// The tourist button shows unless isLoginBtn is stored as something other than "1". The
		// Google button stays hidden unless googleloginflag is stored as "1".
		String show = (String) SharedPreferencesUtils.getParam(activity, "isLoginBtn", "1");
		if (show.equals("1")) {
			touristButton.setVisibility(View.VISIBLE);
		} else {
			touristButton.setVisibility(View.GONE);
		}
		String google = (String) SharedPreferencesUtils.getParam(activity, "googleloginflag", "0");
		if (google.equals("1")) {
			googleButton.setVisibility(View.VISIBLE);
		} else {
			googleButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Each branch compares the view id with an id looked up by name at click time. Every branch
	 * that starts a login or opens another dialog drops the tap when ButtonUtil.isFastDoubleClick
	 * reports true for that id.
	 */
	@Override
	public void onClick(View v) {
		String channel;
		if (v.getId() == MResource.getIdByName(activity, "id", "btn_select1")) {// 选择是否记住账户
			// Unchecking remember also clears both auto-login flags and stores flag3 as false,
			// since auto login relies on remembered credentials. Checking remember sets only that
			// flag and leaves flag3 as it was.
			if (rememberAccountChecked) {
				rememberAccountButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_normal"));
				autoLoginButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_normal"));
				rememberAccountChecked = false;
				autoLoginStarted = false;
				autoLoginChecked = false;
				SharedPreferencesUtils.setParam(activity, "flag3", false);
			} else {
				if (ZalbeZoUtil.getDatainfo(activity, "eyouchannel") == null) {
					channel = "egoogle";
				} else {
					channel = ZalbeZoUtil.getDatainfo(activity, "eyouchannel");
				}
				if (channel.equals("other")) {
					rememberAccountButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click_blue"));
				} else {
					rememberAccountButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click"));
				}
				rememberAccountChecked = true;
			}
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_select2")) {// 选择是否自动登录
			// Unchecking auto login leaves remember unchanged. Checking it also ticks remember,
			// turns both drawables checked and stores flag3 as true; flag2 is written only later,
			// in saveLoginResult.
			if (autoLoginChecked) {
				autoLoginButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_normal"));
				autoLoginStarted = false;
				autoLoginChecked = false;
				SharedPreferencesUtils.setParam(activity, "flag3", false);
			} else {
				if (ZalbeZoUtil.getDatainfo(activity, "eyouchannel") == null) {
					channel = "egoogle";
				} else {
					channel = ZalbeZoUtil.getDatainfo(activity, "eyouchannel");
				}
				if (channel.equals("other")) {
					rememberAccountButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click_blue"));
					autoLoginButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click_blue"));
				} else {
					rememberAccountButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click"));
					autoLoginButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "check_click"));
				}
				rememberAccountChecked = true;
				autoLoginStarted = true;
				autoLoginChecked = true;
				SharedPreferencesUtils.setParam(activity, "flag3", true);
			}
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_login")) {// 正常登录
			if (ButtonUtil.isFastDoubleClick(v.getId()))
				return;
			else {
				username = usernameField.getText().toString().trim();
				password = passwordField.getText().toString().trim();
				// The non-short-circuit | evaluates both checks. A null or empty username or
				// password shows a toast and sends no request.
				if (ZalbeZoUtil.isNullOrEmpty(username)
						| ZalbeZoUtil.isNullOrEmpty(password)) {
					Toast.makeText(
							activity,
							MResource.getIdByName(activity, "string",
									"username_pwd_not_null"),
									Toast.LENGTH_SHORT).show();
					return;
				} else {
					showProgress();
					loginWithAccount();
				}
			}
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_toregist")) {// 注册
			if (ButtonUtil.isFastDoubleClick(v.getId()))
				return;
			else {
				// The login dialog is dismissed before RegisterDialog opens, and
				// LoginDialogListener is built around this instance.
				dialog.dismiss();
				new RegisterDialog(activity, new LoginDialogListener(this));
			}
		} else if (v.getId() == MResource.getIdByName(activity,"id", "img_facebook")) {// facebook登录
			if (ButtonUtil.isFastDoubleClick(v.getId())) 
				return;
			else {
				LogUtil.d("facebook  login ---------------");
				loginWithFacebook();
			}
		}  else if (v.getId() ==MResource.getIdByName(activity, "id","btn_touristlogin")) {// 游客登录
			if (ButtonUtil.isFastDoubleClick(v.getId()))
				return;
			// The tourist tap is tracked through LauncherMonitor before the tourist login begins.
			LauncherMonitor.getInstance().tourTrack(activity);
			loginAsTourist();
		} else if (v.getId() == MResource.getIdByName(activity, "id",
				"img_twiter")) {// twiter登录
			if (ButtonUtil.isFastDoubleClick(v.getId()))
				return;
		} else if (v.getId() == MResource.getIdByName(activity, "id",
				"img_google")) {// google登录
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			} else {
				loginWithGoogle();
			}
		} else if (v.getId() == MResource.getIdByName(activity, "id",
				"forget_password")) {
			if (ButtonUtil.isFastDoubleClick(v.getId()))
				return;
			else {
				// Same pattern as register: this dialog is dismissed, then ForgetPasswordDialog
				// opens with a LoginPanelListener wrapping this instance.
				dialog.dismiss();
				new ForgetPasswordDialog(activity, new LoginPanelListener(this));
			}
		}
	}

	/**
	 * 账号登录
	 */
	private void loginWithAccount() {
		// Sends the username and password fields as they are, so callers must set both first.
		// AccountLoginCallback receives this instance.
		EyouApi.getInstance().loginForNative(activity, username,
				password, new AccountLoginCallback(this));
	}

	/**
	 * google 登录
	 */
	private void loginWithGoogle() {
		// GoogleServiceManager runs the sign-in, and the result goes to GoogleLoginListener built
		// around this instance.
		GoogleServiceManager.getInstance().login(activity,
				new GoogleLoginListener(this));
	}



	/**
	 * 获取facebook 用户信息
	 */
	private void fetchFacebookUserInfo() {
		// The isfbInfo preference is read with default true and cleared before the request. So
		// once info is fetched, later calls skip fetching until something stores true again.
		boolean isFbInfo = (Boolean) SharedPreferencesUtils.getParam(activity,
				"isfbInfo", true);
		if (isFbInfo) {
			SharedPreferencesUtils.setParam(activity, "isfbInfo", false);
			FacebookManager.getInstance().getUserInfo(
					new FacebookUserInfoCallback(this));
		}
	}

	/**
	 * 检测facebook token
	 */
	final void checkFacebookToken() {
		// With a current token it goes on to fetch user info; without one it only shows the
		// network_error toast.
		facebookLoggedIn = FacebookManager
				.getInstance()
				.getCurrentAccessToken() != null;
		LogUtil.d("enableButtons" + facebookLoggedIn);
		if (facebookLoggedIn) {
			fetchFacebookUserInfo();
		} else {
			Toast.makeText(
					activity,
					MResource.getIdByName(activity, "string", "network_error"),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提交数据
	 */
	final void reportAdvertisingId(String email, String psw, String loginType) {
		// A null or empty email or password becomes "" before both are passed, with the third
		// argument, to EyouApi.getAdvertisingId.
		if (ZalbeZoUtil.isNullOrEmpty(email)) {
			email = "";
		}
		if (ZalbeZoUtil.isNullOrEmpty(psw)) {
			psw = "";
		}
		EyouApi.getInstance().getAdvertisingId(
				activity, email, psw, loginType);
	}

	/**
	 * 提交facebook 信息
	 * @param result
	 */
	final void uploadFacebookData(JSONObject result) {
		// optString yields "" for a missing key, so every entry is a string, and Os is always "1".
		// For a profile with only id and name, email and the other keys map to "".
		HashMap<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("id", "" + result.optString("id"));
		mapdata.put("Os", "1");
		mapdata.put("email", "" + result.optString("email"));
		mapdata.put("first_name", "" + result.optString("first_name"));
		mapdata.put("last_name", "" + result.optString("last_name"));
		mapdata.put("link", "" + result.optString("link"));
		mapdata.put("locale", "" + result.optString("locale"));
		mapdata.put("name", "" + result.optString("name"));
		mapdata.put("timezone", "" + result.optString("timezone"));
		mapdata.put("verified", "" + result.optString("verified"));
		mapdata.put("updated_time", "" + result.optString("updated_time"));
		LogUtil.d("facebook用户资料： " + mapdata);
		EyouApi.getInstance().accFaceookData(
				activity, mapdata);
	}

	/**
	 * 密码加密
	 */
	final String encryptPassword(String password) {
		// Encrypts through EyouTool's Aes. decryptPassword reverses it through Dec, which
		// restoreLoginState relies on for the stored password preference.
		return EyouTool.getInstance().Aes(password);
	}

	/**
	 * 密码解密
	 */
	private String decryptPassword(String password) {
		return EyouTool.getInstance().Dec(password);
	}

	/**
	 * 恢复登录返回状态
	 */
	public void restoreLoginState() {
		// The username field gets the stored username (default "") even when remember is off. Only
		// with remember on are the stored username and password loaded, and the password is shown
		// decrypted.
		String channel;
		rememberAccountChecked = (Boolean) SharedPreferencesUtils.getParam(
				activity, "flag1", true);// 是否记住账户,默认为true
		autoLoginStarted = (Boolean) SharedPreferencesUtils.getParam(activity,
				"flag2", false);
		autoLoginChecked = (Boolean) SharedPreferencesUtils.getParam(activity,
				"flag3", false);
		// 获取本地保存的username
		username = (String) SharedPreferencesUtils.getParam(activity,
				"username", "");
		username.trim();
		usernameField.setText(username);
		if (rememberAccountChecked) {
			if (ZalbeZoUtil.getDatainfo(activity, "eyouchannel") == null) {
				channel = "egoogle";
			} else {
				channel = ZalbeZoUtil.getDatainfo(activity, "eyouchannel");
			}
			
			if (channel.equals("other")) {
				rememberAccountButton.setBackgroundResource(MResource
						.getIdByName(activity, "drawable", "check_click_blue"));
			} else {
				rememberAccountButton.setBackgroundResource(MResource
						.getIdByName(activity, "drawable", "check_click"));
			}
			
			username = (String) SharedPreferencesUtils.getParam(activity,
					"username", "");
			username.trim();
			// The stored password is encrypted; this field keeps that form while the text box
			// shows the decrypted one.
			password = (String) SharedPreferencesUtils.getParam(activity,
					"password", "");
			password.trim();
			usernameField.setText(username);
			passwordField.setText(decryptPassword(password));
			// 自动登录
			if (autoLoginChecked) {
				if (channel.equals("other")) {
					autoLoginButton.setBackgroundResource(MResource
							.getIdByName(activity, "drawable",
									"check_click_blue"));
				} else {
					autoLoginButton.setBackgroundResource(MResource
							.getIdByName(activity, "drawable", "check_click"));
				}
			}
			// Auto login first hides the form, then the saved loginType (default "Zalbezo") picks
			// the path. "Zalbezo" shows the form again, decrypts the password and logs in by
			// account, and "facebook" hides progress and calls loginWithFacebook. "google" calls
			// loginWithGoogle with the form still hidden, and any other value leaves the form
			// hidden and starts nothing.
			if (autoLoginStarted) {
				// 自动登录
				loginLayout.setVisibility(View.GONE);
				String loginType = (String) SharedPreferencesUtils.getParam(
						activity, "loginType", "Zalbezo");
				LogUtil.d("loginType" + loginType);
				if (loginType.equals("Zalbezo")) {
					loginLayout.setVisibility(View.VISIBLE);
					showProgress();
					// Decrypting here is needed because loginWithAccount sends the password field
					// exactly as held.
					password=decryptPassword(password);
					loginWithAccount();
				} else if (loginType.equals("facebook")) {
					hideProgress();
					loginWithFacebook();
				} else if (loginType.equals("google")) {
					loginWithGoogle();
				} 
			} else {
				loginLayout.setVisibility(View.VISIBLE);
			}
		} else {
			loginLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 使用facebook token
	 */
	public void loginWithFacebookToken(String token) {
		// Trades a Facebook access token for a login through EyouApi; FacebookLoginCallback gets
		// this instance.
		EyouApi.getInstance().loginForFacebook(
				activity, token, new FacebookLoginCallback(this));
	}

	/**
	 * 使用facebbok登录
	 */
	public void loginWithFacebook() {
		// A present, unexpired token is reused directly with progress shown. Otherwise
		// FacebookManager runs its own login flow and reports to FacebookLoginAdapter.
		if (FacebookManager.getInstance()
				.getCurrentAccessToken() != null&&!FacebookManager.getInstance()
				.getCurrentAccessToken().isExpired()) {
			showProgress();
			loginWithFacebookToken(FacebookManager.getInstance()
					.getCurrentAccessToken().getToken());
		} else {
			LogUtil.d("logInWithReadPermissions");
			FacebookManager.getInstance().facebookLogin(activity,
					new FacebookLoginAdapter(this));
		}
	}

	/**
	 * 显示登录进度
	 */
	final void showProgress() {
		// Both progress methods do nothing when the progress_wheel view was not found in the
		// layout.
		if (null != progressWheel) {
			progressWheel.setVisibility(View.VISIBLE);
			progressWheel.spin();
		}
	}

	/**
	 * 隐藏登录进度
	 */
	final void hideProgress() {
		if (null != progressWheel) {
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
		}
	}
	/**
	 * 保存登录
	 */
	public void saveLoginResult(String uid, String isNew, String loginType) {
		// An isNew of "0" or of "1" records the login through LauncherMonitor, and any other value
		// skips tracking. flag2 copies autoLoginChecked, so the next restoreLoginState logs in
		// automatically only if that box was ticked; loginType records which path to repeat.
		if ("0".equals(isNew)) {
			LauncherMonitor.getInstance().loginTrack(activity, uid, loginType);
		} else if ("1".equals(isNew)) {
			LauncherMonitor.getInstance().loginTrack(activity, uid, loginType);
		}
		if (autoLoginChecked) {
			SharedPreferencesUtils.setParam(activity, "flag2", true);
		} else {
			SharedPreferencesUtils.setParam(activity, "flag2", false);
		}
		SharedPreferencesUtils.setParam(activity, "loginType", loginType);
		// Google logins report an empty email and password, and other types report the current
		// field text. In both cases the uid is passed as the third argument.
		if (loginType.equals("google")) {
			reportAdvertisingId("", "", uid);
		} else {
			reportAdvertisingId(usernameField.getText().toString(), passwordField.getText().toString(), uid);
		}
	}

	/**
	 * 游客登录
	 */
	public void loginAsTourist() {
		// Shows progress first, then registers or logs in the tourist account.
		showProgress();
		registerTouristAccount();
	}

	/**
	 * 游客注册
	 */
	public void registerTouristAccount() {
		// The first tourist login (oneTour read with default true) registers an account named by
		// getAdvertId with a fixed password, and passes both to TourRegisterCallback. Once that
		// flag is false, the same name and password log in directly. Both paths show the dialog
		// again before the request.
		boolean isOneTourFlag = (Boolean) SharedPreferencesUtils.getParam(
				activity, "oneTour", true);
		if (isOneTourFlag) {
			Math.random();
			Math.random();
			String tourustName = getAdvertId();
			String tourustPassword = "eyou123456".trim();
			dialog.show();
			EyouApi.getInstance().registForNative(
					activity, tourustName, tourustPassword, "",
					"0", new TourRegisterCallback(this, tourustName, tourustPassword));
		}else {
			dialog.show();
			String tour = getAdvertId();
			String enter ="eyou123456".trim();
			loginWithCredentials(tour,enter);
		}
	}

	/**
	 * 账号密码登录
	 */
	final void loginWithCredentials(String username, String password) {
		// Uses the given credentials rather than the input fields, and TourLoginCallback keeps a
		// copy of both.
		EyouApi.getInstance().loginForNative(
				activity, username, password, new TourLoginCallback(this, username, password));
	}

	/**
	 * 获取设备advertisingId
	 */
	public String getAdvertId() {
		// A stored advertId preference takes priority, and the device ANDROID_ID serves only as
		// its default. When ANDROID_ID is null or empty, each of two numbers is ((9 * random) + 1)
		// * 10000, so it falls in 10000..99999, and the two are concatenated. For example, randoms
		// 0.5 and 0.1 give 55000 and 19000, so the default becomes "5500019000".
		String m_szAndroidID = Settings.System.getString(
				activity.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		if (ZalbeZoUtil.isNullOrEmpty(m_szAndroidID)) {
			double r1 = ((9 * Math.random()) + 1) * 10000;
			double r2 = ((9 * Math.random()) + 1) * 10000;
			m_szAndroidID = "" + (int) r1 + (int) r2;
		}
		return (String) SharedPreferencesUtils.getParam(
				activity.getApplicationContext(), "advertId", m_szAndroidID);
	}


	/**
	 * 登录界面返回监听
	 */
	DialogInterface.OnKeyListener keyListener = new 	BackKeyListener(this);

	/**
	 * Created in initDialog; showExitDialog does nothing while this is still null.
	 */
	MaterialDialog exitDialog;

	/**
	 * 退出登录提示
	 */
	final void showExitDialog() {
		// Fills the prompt from string resources each time it is shown, and touching outside
		// cancels it. The positive button goes to DismissClickListener and the negative one to
		// ExitClickListener, each built around this instance.
		if (null != exitDialog) {
			exitDialog.setCanceledOnTouchOutside(true)
			.setTitle(
					activity.getString(MResource.getIdByName(activity,
							"string", "exit_login_tip")))
							.setMessage(
									activity.getString(MResource.getIdByName(activity,
											"string", "exit_login_message")))
											.setPositiveButton(
													activity.getString(MResource.getIdByName(activity,
															"string", "exit_login_positive_button")),
													new DismissClickListener(this))
													.setNegativeButton(
															activity.getString(MResource.getIdByName(activity,
																	"string",
																	"exit_login_negative_button")),
																	new ExitClickListener(this));
			exitDialog.show();
		}
	}
}
