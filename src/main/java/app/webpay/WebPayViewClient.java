/*
 * Web view client for a WebPayDialog. It keeps navigation inside the view, sends app payment
 * schemes and sms: links out, and upgrades plain http loads to https.
 */
package app.webpay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

class WebPayViewClient extends WebViewClient {
    final WebPayDialog owner;

    WebPayViewClient(WebPayDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Shows an error toast, then runs the default handling.
        Toast.makeText(owner.activity, MResource.getIdByName(owner.activity, "string", "loading_error"), Toast.LENGTH_SHORT).show();

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Turns images on after a page finishes if the dialog started with them off.
        if (!owner.webView.getSettings().getLoadsImagesAutomatically()) {
            owner.webView.getSettings().setLoadsImagesAutomatically(true);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // App payment schemes go to an external app through ACTION_VIEW. If none is installed, a
        // toast is shown and the dialog closes.
        if (url.startsWith("weixin:")
                || url.startsWith("alipayqr:")
                || url.startsWith("alipays:")) {
            try {
                LogUtil.d("启动微信客户端-------");
                Intent intent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(url));
                owner.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(owner.activity, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
                owner.close();
            }
            return true;
        }
        if (url.startsWith("sms:")) {
            // sms: links become a compose-message intent built by openSms.
            owner.openSms(url);
            return true;
        }


        // http: is replaced by https: before loading. Every branch returns true, so the view never
        // loads the URL on its own.
        if (url.startsWith("http:")) {
            LogUtil.d("---->url:" + url.replace("http:", "https:"));
            view.loadUrl(url.replace("http:", "https:"));
        } else {
            view.loadUrl(url);
        }

        return true;
    }
}
