package app.sdk.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import app.sdk.result.ActivityResultHandler;

/**
 * The customer-service chat: a full-screen dialog whose WebView opens the chat page (setting
 * chatUrl) signed in with the ids and the IM token the server gave. Files the page asks for are
 * picked through the system chooser; the answer comes back through ActivityResultHandler.
 */
public class ChatPanel {

    /**
     * These are package-private so the inner listeners can reach them. The dialog and WebView are
     * set by open.
     */
    Activity activity;
    Dialog dialog;
    WebView webView;

    /**
     * Panels are created only by show, and each call makes a new dialog and WebView.
     */
    private ChatPanel(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param appId    first id the IM token was asked for
     * @param roleId   second id
     * @param serverId third id
     * @param token    the IM token
     * @param extra    extra text for the page; left out when empty
     */
    public static void show(Activity activity, String appId, String roleId, String serverId, String token, String extra) {
        // chatUrl is read on every show, so a changed config applies from the next open.
        String chatUrl = SdkConfig.getInstance(activity).chatUrl;
        // appendQueryParameter percent-encodes each value. For example, a token "a b" is sent as
        // "a%20b".
        Uri.Builder url = Uri.parse(chatUrl).buildUpon()
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("roleid", roleId)
                .appendQueryParameter("serverid", serverId)
                .appendQueryParameter("token", token);
        // A null or empty extra leaves the parameter out entirely.
        if (extra != null && !extra.isEmpty()) {
            url.appendQueryParameter("extra", extra);
        }
        // Only the base URL is logged. The ids and token appended above do not appear in the log.
        LogUtil.d("chat panel: " + chatUrl);
        new ChatPanel(activity).open(url.build().toString());
    }

    private void open(String url) {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        // requestWindowFeature must run before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps the page's links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ChatChromeClient());
        dialog.setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnKeyListener(new ChatKeyListener());
        // The dismiss listener destroys the WebView, so a closed panel cannot be shown again.
        dialog.setOnDismissListener(new ChatDismissListener());
        webView.loadUrl(url);
        dialog.show();
    }

    /**
     * Opens the system chooser for a file input of the page.
     */
    final class ChatChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The callback is stored before the chooser starts. Any earlier waiting callback is
            // answered with null first.
            ActivityResultHandler.waitForFiles(filePathCallback);
            try {
                activity.startActivityForResult(fileChooserParams.createIntent(), ActivityResultHandler.FILE_CHOOSER_REQUEST);
            } catch (ActivityNotFoundException e) {
                LogUtil.d("no file chooser: " + e);
                // With no app to pick files, the page gets null at once, so its file input is not
                // left waiting.
                ActivityResultHandler.onCanceled();
            }
            // Returns true on both paths, because the callback has either been kept or already
            // answered.
            return true;
        }
    }

    /**
     * Back goes back in the chat page first, then closes the panel.
     */
    final class ChatKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
            // Back acts on key-up only.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dialog.dismiss();
                }
                return true;
            }
            // Every back event is consumed, including key-down, so the dialog never closes on its
            // own default handling. Other keys pass through.
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    }

    final class ChatDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface d) {
            // The WebView must not be used after this.
            webView.destroy();
        }
    }
}
