/*
 * Runs a phone-binding dialog for one role: the user picks an area, enters a phone number,
 * requests a verification code, then submits it to bind. A successful code request stores a token
 * in shared preferences through SendCodeCallback. The bind request sends that token with the code
 * and hands the result to BindCallback. Both requests are throttled against fast double clicks,
 * refused once the role's bound flag is set, and show a progress wheel that the callbacks hide.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.api.ApiClient;
import com.zalbezo.api.SdkConfig;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

public class PhoneDialog implements OnClickListener{

	Activity activity;
	Dialog dialog;
	private String gameId;
	private String clientSecret;
	private RelativeLayout areLayout;
	private EditText phoneValue,codeValue;
	private TextView getcodeBtn,okBtn,clearcode,clearphone;
	private ImageView back;
	TextView areaText;
	TextView cityText;
	private ProgressWheel progress_wheel;
	/**
	 * roleId also prefixes the shared-preference key that holds the bound flag, so each role is
	 * tracked separately; for example, role 42 uses the key 42bind.
	 */
	String roleId;
	private static String codeKey = "IMCODE";
	/**
	 * Package-visible so SendCodeCallback can store the code token under the same key that the
	 * bind request reads.
	 */
	static String tokenKey="IMTODEN";

	/**
	 * Asked to show the login dialog again when the user backs out, or through BindSuccessListener
	 * after a successful bind.
	 */
	OnDialogShowListener listener;
	private String serverId;
	private String sdkUid;




	public PhoneDialog(Activity activity,String serverId,String sdkUid,String roleId, OnDialogShowListener onRegistListener) {
		listener = onRegistListener;
		if (listener == null) {
			LogUtil.d("onRegistListener 监听失败");
			return;
		}
		this.activity = activity;
		this.roleId=roleId;
		this.serverId=serverId;
		this.sdkUid=sdkUid;
		buildDialog();
		loadGameInfo();

	}

	public void loadGameInfo() {
		gameId = SdkConfig.getInstance(activity).gameId;
		clientSecret = SdkConfig.getInstance(activity).clientSecret;
		LogUtil.d("GAME_ID:" + gameId);
	}

	public void buildDialog() {

		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// gameType must be non-null here, and the value "slg" selects a separate layout. Both
		// layouts must provide every view id looked up below, since the listeners are set without
		// null checks.
		if (SdkConfig.getInstance(activity).gameType
				.equals("slg")) {
			dialog.setContentView(MResource.getIdByName(activity, "layout",
					"dialog_imphone_slg_layout"));
		} else {

			dialog.setContentView(MResource.getIdByName(activity, "layout",
					"dialog_imphone_layout"));
		}

		dialog.setCancelable(true);
		progress_wheel = (ProgressWheel)dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
		areLayout = (RelativeLayout) dialog.findViewById(MResource.getIdByName(activity, "id", "et_are"));
		phoneValue = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_phone"));
		codeValue = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_code"));
		getcodeBtn = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "im_getcode"));
		okBtn = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "im_ok"));
		back = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "im_phone_back"));
		areaText = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "tv_are"));
		cityText = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "tv_imphonecity"));
		clearcode = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "tv_clean2"));
		clearphone = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "tv_clean1"));
		areLayout.setOnClickListener(this);
		clearcode.setOnClickListener(this);
		clearphone.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		back.setOnClickListener(this);
		getcodeBtn.setOnClickListener(this);
		dialog.show();

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == MResource.getIdByName(activity, "id", "im_ok")) {
			// Repeated taps that ButtonUtil judges too fast for this view id are dropped before
			// any request starts.
			if(ButtonUtil.isFastDoubleClick(view.getId())) {
				return;
			}
			if(ZalbeZoUtil.isNullOrEmpty(phoneValue.getText().toString())
					||ZalbeZoUtil.isNullOrEmpty(codeValue.getText().toString())){
				EyouToast.show(activity,MResource.getIdByName(activity, "string","content_can_not_be_empty"));
				return;
			}

			// The flag defaults to false for a role never bound. Once BindCallback sets it, after
			// success or a 109 failure code, this check stops the request with the already-bound
			// toast.
			if((Boolean) SharedPreferencesUtils.getParam(activity,roleId+"bind",false)){
				EyouToast.show(activity,MResource.getIdByName(activity,"string","im_binded"));
				return;
			}
			showProgress();
			// Area code, phone and code are trimmed before sending. The token is the one saved by
			// the last successful code request, or an empty string if none was saved.
			ApiClient.getInstance().bindPhone(activity,serverId,sdkUid,roleId,areaText.getText().toString().trim(),phoneValue.getText().toString().trim(),(String) SharedPreferencesUtils.getParam(activity,tokenKey,""),codeValue.getText().toString().trim(),
					new BindCallback(this));

		} else if (view.getId() == MResource.getIdByName(activity, "id",
				"im_getcode")) {
			if(ButtonUtil.isFastDoubleClick(view.getId())) {
				return;
			}
			if(ZalbeZoUtil.isNullOrEmpty(phoneValue.getText().toString())){
				EyouToast.show(activity,MResource.getIdByName(activity, "string","content_can_not_be_empty"));
				return;
			}
			if((Boolean) SharedPreferencesUtils.getParam(activity,roleId+"bind",false)){
				EyouToast.show(activity,MResource.getIdByName(activity,"string","im_binded"));
				return;
			}
			showProgress();
			// Only the phone field is required here; the area text is sent as it currently reads,
			// whether or not an area was picked.
			ApiClient.getInstance().requestPhoneCode(activity,roleId,phoneValue.getText().toString().trim(),areaText.getText().toString().trim(),new SendCodeCallback(this));

		}else if (view.getId() == MResource.getIdByName(activity, "id",
				"im_phone_back")){
			dialog.dismiss();
			listener.notifyLoginDialogShow();

		}else if (view.getId() == MResource.getIdByName(activity, "id",
				"et_are")){
			// The CountryDialog reports the pick through AreaCallback, which writes into areaText
			// and cityText.
			new CountryDialog(activity,new AreaCallback(this));
		}else if (view.getId() == MResource.getIdByName(activity, "id", "tv_clean2")){
			codeValue.setText("");

		}else if (view.getId() == MResource.getIdByName(activity, "id", "tv_clean1")){
			phoneValue.setText("");
		}

	}

	private void showProgress(){
		if(progress_wheel!=null) {
			progress_wheel.setVisibility(View.VISIBLE);
			progress_wheel.spin();
		}
	}

	/**
	 * Package-visible so the callbacks can stop the wheel; both helpers skip the work when the
	 * layout has no progress_wheel view.
	 */
	final void hideProgress(){
		if(progress_wheel!=null) {
			progress_wheel.stopSpinning();
			progress_wheel.setVisibility(View.GONE);
		}
	}





}
