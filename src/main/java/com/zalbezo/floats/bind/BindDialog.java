/*
 * Shows a full-screen bind form with account-name and password fields and sends them to ApiClient
 * when the confirm view is tapped. The constructor builds and shows the dialog only when a
 * listener is given, then reads game id and secret from SdkConfig. A LoginType of 1 calls
 * updateUserBind with the entered credentials plus the stored sdkuid and guest name and password
 * from shared preferences. Any other value calls bindEyouAccount with sdkuid. The back view
 * dismisses the dialog and tells the listener to show the login dialog again.
 */
package com.zalbezo.floats.bind;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbezo.api.ApiClient;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import app.util.AesCipher;

public class BindDialog implements OnClickListener {
	private String gameId;
	private String clientSecret;
	Activity activity;
	private EditText userValue, passwordValue;
	private TextView okBtn;
	private ImageView back;
	private OnDialogShowListener dialoglistener;
	private int LoginType;// 1: 游客账号绑定
	Dialog dialog;

	public BindDialog(Activity activity, int logintype,
			OnDialogShowListener onRegistListener) {
		dialoglistener = onRegistListener;
		// With a null listener the constructor returns before activity is set or the dialog is
		// built, so no dialog appears and the object holds no activity.
		if (dialoglistener == null) {
			LogUtil.d("onRegistListener 监听失败");
			return;
		}
		this.activity = activity;
		this.LoginType = logintype;
		// showDialog runs before loadGameInfo, so gameId and clientSecret are still null while the
		// views are being found and wired.
		showDialog();
		loadGameInfo();
	}

	public void loadGameInfo() {
		gameId = SdkConfig.getInstance(activity).gameId;
		clientSecret = SdkConfig.getInstance(activity).clientSecret;
		LogUtil.d("GAME_ID:" + gameId);
	}

	public void showDialog() {

		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(MResource.getIdByName(activity, "layout",
					"dialog_bindding_layout"));
			
		LogUtil.d("ApiManager.getInstance(mActivity).GAMETYPE"+SdkConfig.getInstance(activity).gameType);
		dialog.setCancelable(true);
		userValue = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_name"));
		passwordValue = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_mima"));
		okBtn = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "tv_bind_ok"));
		back = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "im_bind_back"));
		okBtn.setOnClickListener(this);
		back.setOnClickListener(this);
		dialog.show();

	}

	@Override
	public void onClick(View view) {
		// Ids are resolved by name through MResource on each click and compared with the clicked
		// view's id.
		if (view.getId() == MResource.getIdByName(activity, "id", "tv_bind_ok")) {
			final String name = userValue.getText().toString().trim();
			final String password = passwordValue.getText().toString()
					.trim();
			if (LoginType == 1) {
				LogUtil.d("getUserBind");
				ApiClient.getInstance().updateUserBind(activity,
						(String)SharedPreferencesUtils.getParam(activity, "sdkuid", ""),name, password,
						(String)SharedPreferencesUtils.getParam(activity, "tourname", ""),(String)SharedPreferencesUtils.getParam(activity, "tourpassword", ""),
						new TourBindListener(this, name, password));
			} else {
				LogUtil.d("bingEyouccount");
				ApiClient.getInstance().bindEyouAccount(activity,
						(String)SharedPreferencesUtils.getParam(activity, "sdkuid", ""), name, password,
						new BindListener(this));
			}

		} else if (view.getId() == MResource.getIdByName(activity, "id",
				"im_bind_back")) {
			dialog.dismiss();
			dialoglistener.notifyLoginDialogShow();
		}
	}

	/**
	 * Returns the AesCipher encryption of content, or an empty string when encryption throws.
	 */
	final String convert(String content) {
		String str = "";
		try {
			str = new AesCipher().encrypt(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
}
