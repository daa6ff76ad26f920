/*
 * Shows a payment web page inside a dialog. The constructor stores the configured game id and the
 * caller's server, role, user and Ctext values, then setupView builds and shows the dialog, wires
 * its listeners and a JavaScript bridge, and loads a payment URL built from those values. close
 * notifies any listener and tears the WebView down, and sendSms turns an sms-style URL into a
 * SENDTO intent.
 */
package app.webpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.gp.listener.LoginStepListener;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PayWebDialog {
	private WebSettings settings;
	WebView webView;
	ProgressBar progressBar;
	Activity activity;
	private Button cancelButton;
	private ImageView logoView;
	private Dialog dialog;

	private String gameId;
	private String uid;
	private String roleId;
	private String serverId;
	private String ctext;
	private LoginStepListener listener;

	/**
	 * All the work happens here: the dialog is shown and the page starts loading before the
	 * constructor returns.
	 */
	public PayWebDialog(Activity activity, String serverId, String roleid, String uid, String ctext) {

		this.activity = activity;
		this.gameId = SdkConfig.getInstance(activity).gameId;// 应用id ,
		this.uid = uid;
		this.roleId = roleid;
		this.serverId = serverId;
		this.ctext = ctext;
		setupView();

	}

	public void setupView() {

		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");

		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_molpay"));
		dialog.setOnKeyListener(new PayWebKeyListener(this));
		dialog.show();
		cancelButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_cancel"));
		webView = (WebView) dialog.findViewById(MResource.getIdByName(activity, "id", "web_molpay"));

		progressBar = (ProgressBar) dialog.findViewById(MResource.getIdByName(activity, "id", "web_progress"));
		logoView = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "morelogo"));

		// Logo visibility follows the stored "isshow" preference, which defaults to visible when
		// it has never been saved.
		if ((boolean) SharedPreferencesUtils.getParam(activity, "isshow", true)) {
			logoView.setVisibility(View.VISIBLE);
		} else {
			logoView.setVisibility(View.GONE);
		}

		cancelButton.setOnClickListener(new CloseClickListener(this));

		// Images load automatically only from KitKat on; on older devices automatic image loading
		// starts off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}

		webView.requestFocusFromTouch();
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		// Page scripts can reach JsInterface as window.ncp, so calling ncp.closeJs() from the page
		// closes this dialog.
		webView.addJavascriptInterface(new JsInterface(), "ncp");

		// 启用内置缩放控件
		settings.setBuiltInZoomControls(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on, an HTTPS page here may not load HTTP subresources.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		webView.setWebViewClient(new PayWebViewClient(this));
		webView.setWebChromeClient(new PayWebChromeClient(this));

		String url = null;
		// When there is no "eyouchannel" entry, the channel falls back to "egoogle"; only the
		// exact value "other" selects the first payment host.
		String channel = ZalbeZoUtil.getDatainfo(activity, "eyouchannel") == null ? "egoogle" : ZalbeZoUtil
				.getDatainfo(activity, "eyouchannel");
		if (channel.equals("other")) {
			// Ctext is percent-encoded with Uri.encode, so characters such as & or spaces stay
			// inside its own parameter; the other values are appended as given.
			url = "https://mpay.ttlibao.com/index.php/Home/Index/index?gameid=" + gameId + "&serverid=" + serverId
					+ "&uid=" + uid + "&roleid=" + roleId + "&ctype=1&Ctext=" + Uri.encode(ctext);
		} else {
			url = "https://mpay.zalbezo.com/index.php/Home/Index/index?gameid=" + gameId + "&serverid=" + serverId
					+ "&uid=" + uid + "&roleid=" + roleId + "&ctype=1&Ctext=" + Uri.encode(ctext);
		}
		LogUtil.d(url);
		webView.loadUrl(url);
	}

	public static void show(Activity activity, String serverid, String roleid, String uid, String ctext) {
		new PayWebDialog(activity, serverid, roleid, uid, ctext);
	}

	// 供网页调用的 JS 接口
	final class JsInterface {

		@JavascriptInterface
		public void closeJs() {
			// Called on a WebView bridge thread; close() touches the views, so it runs on the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					close();
				}
			});
		}

	}

	/**
	 * 关闭
	 */
	public void close() {
		if (listener != null) {
			listener.onFinish();
		}
		if (dialog != null) {
			// The WebView is destroyed before the dialog is dismissed, and after destroy it cannot
			// be used again.
			webView.reload();
			webView.removeAllViews();
			webView.destroy();
			dialog.dismiss();
		}
	}

	protected void sendSms(String smsUrl) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		// Splitting on ':' or '?' puts the number in element 1: "sms:12345?body=Hi" gives ["sms",
		// "12345", "body=Hi"].
		String[] smsStr = smsUrl.split("[:?]");
		// 获取收件人号码
		String number = smsStr.length > 1 ? smsStr[1] : "";
		if (!TextUtils.isEmpty(number)) {
			// 写短信界面中，直接选好了收件人
			sendIntent.setData(Uri.parse("smsto:" + number));
		} else {
			// 写短信界面中，需要手动填写收件人
			sendIntent.setData(Uri.parse("smsto:"));
		}

		if (smsUrl.contains("body="))// 判断是否存在
		{
			// The text between the first "body=" and any later one becomes the body; for
			// "sms:1?body=a%20b" it decodes to "a b". With "sms:1?body=", split drops the trailing
			// empty part, so the body is empty and no extra is added.
			String[] bodyParts = smsUrl.split("body=");
			String body = bodyParts.length > 1 ? bodyParts[1] : "";
			try {
				body = URLDecoder.decode(body, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(body)) {
				sendIntent.putExtra("sms_body", body);
			}
		}

		// resolveActivity returns null when no installed app handles SENDTO, so startActivity runs
		// only when a handler exists; otherwise a short toast is shown.
		if (sendIntent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(sendIntent);
		} else {
			Toast.makeText(activity, "No SMS app found.", Toast.LENGTH_SHORT).show();
		}

	}

}
