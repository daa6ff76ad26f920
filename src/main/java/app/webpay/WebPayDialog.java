/*
 * Shows a dialog with a web view that loads a payment page for one player and lets the page call
 * back into the app. getInstance keeps a single dialog; its constructor builds the dialog and
 * starts the page load at once, and show displays it. The page can call googlepay or closeJs
 * through the "android" script object; both end in close, which posts DismissRunnable to the UI
 * thread to destroy the view and clear the instance. WebPayViewClient steers navigation and
 * WebPayKeyListener handles back presses.
 */
package app.webpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import app.util.Base64Util;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebPayDialog {
    /**
     * Current dialog. DismissRunnable clears it, so the next getInstance call creates a new one.
     */
    static WebPayDialog instance;

    public static WebPayDialog getInstance(Activity activity, String serverID, String roleID, String uid, String extra, OnCallBackListener callbackListener) {
        // The arguments matter only when a new dialog is created; while one exists they are
        // ignored.
        if (instance == null) {
            synchronized (WebPayDialog.class) {
                if (instance == null) {
                    instance = new WebPayDialog(activity, serverID, roleID, uid, extra, callbackListener);
                }
            }
        }
        return instance;
    }

    /**
     * Null after close, which turns show into a no-op.
     */
    Dialog dialog   ;
    private WebSettings webSettings;
    WebView webView;
    Activity activity;

    private OnCallBackListener callbackListener;

    private String gameId;
    private String sdkUid;
    private String roleId;
    private String serverId;
    private String ctext;

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }


    public WebPayDialog(Activity activity, String serverID, String roleID, String uid, String extra, OnCallBackListener callbackListener) {
        this.callbackListener = callbackListener;
        this.activity = activity;
        gameId = SdkConfig.getInstance(this.activity).gameId;
        sdkUid = uid;
        roleId = roleID;
        serverId = serverID;
        ctext = extra;

        // Builds the dialog and begins loading, so construction alone already sends the request.
        initDialog();
    }

    public void initDialog() {
        dialog = new Dialog(activity,
                MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");//设置窗口弹出动画
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//方法是防止弹出软键盘影响回调dispatchKeyEvent

        // requestWindowFeature must come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_web"));
        dialog.setOnKeyListener(new WebPayKeyListener(this));

        webView = (WebView) dialog.findViewById(MResource.getIdByName(activity, "id", "web"));

        // Before KitKat, images start off; WebPayViewClient switches them on once the page has
        // finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.requestFocusFromTouch();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Exposes JsBridge to page scripts as the global object "android".
        webView.addJavascriptInterface(new JsBridge(), "android");

        webSettings.setBuiltInZoomControls(true);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http content inside an https page.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebPayViewClient(this));
        webView.setWebChromeClient(new WebPayChromeClient(this));


        // The query string is Base64-encoded whole. ctext is URL-escaped before it is encoded.
        String base64Basestring = "gameid=" + gameId + "&serverid=" + serverId + "&uid=" + sdkUid + "&roleid=" + roleId + "&ctype=2&Ctext=" + Uri.encode(ctext);
        // Example: gameId "g", server "1", uid "u", role "r" and ctext "a b" give
        // gameid=g&serverid=1&uid=u&roleid=r&ctype=2&Ctext=a%20b. That string is then
        // Base64-encoded from its default-charset bytes.
        base64Basestring = Base64Util.encode(base64Basestring.getBytes());
        // The encoded string is passed as the secret query parameter.
        String url = "https://sdk-web.example/pay/indonesia?secret=" + base64Basestring;
        LogUtil.d(url);
        // A fixed desktop browser user agent is set before the first load.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.103 Safari/537.36");
        webView.loadUrl(url);

    }

    public void close() {
        // Dismissal always runs on the UI thread, because JsBridge methods are called on a web
        // view background thread.
        activity.runOnUiThread(new DismissRunnable(this));
    }

    protected void openSms(String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // Example: sms:12345?body=hi%20there splits on ':' and '?' into sms, 12345 and
        // body=hi%20there, giving smsto:12345. A missing number gives a bare smsto:.
        String[] parts = url.split("[:?]");
        String to = parts.length > 1 ? parts[1] : "";
        if (!TextUtils.isEmpty(to)) {
            intent.setData(Uri.parse("smsto:" + to));
        } else {
            intent.setData(Uri.parse("smsto:"));
        }
        if (url.contains("body=")) {
            // Takes the text after the first body= and URL-decodes it, so hi%20there becomes hi
            // there; an empty body adds no extra.
            String body = url.split("body=", -1)[1];
            try {
                body = URLDecoder.decode(body,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(body)) {
                intent.putExtra("sms_body", body);

            }
        }
        // The intent starts only if some app can handle it; otherwise a toast is shown.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "No SMS app found.", Toast.LENGTH_SHORT).show();
        }
    }

    final class JsBridge {

        /**
         * Called by page script: reports success with an empty string, then closes the dialog.
         */
        @JavascriptInterface
        public void googlepay() {
            if (callbackListener != null) {
                callbackListener.onSuccess("");
            }
            close();
        }

        @JavascriptInterface
        public void closeJs() {
            LogUtil.d("closeJs");
            close();
        }
    }
}
