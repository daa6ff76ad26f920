/*
 * Web view client for a PayWebDialog. It shows the progress bar while pages load and hides it when
 * they finish, keeps ordinary navigation inside the view, and hands app payment schemes and sms:
 * links to other handlers.
 */
package app.webpay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import java.util.HashMap;
import java.util.Map;

class PayWebViewClient extends WebViewClient {

    final PayWebDialog host;

    PayWebViewClient(PayWebDialog host) {
        this.host = host;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Shows a load-error toast, then runs the default handling.
        Toast.makeText(host.activity, MResource.getIdByName(host.activity, "string", "loading_error"), Toast.LENGTH_SHORT).show();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        host.progressBar.setVisibility(View.GONE);

        // html加载完成之后，再开启图片自动加载
        if (!host.webView.getSettings().getLoadsImagesAutomatically()) {
            host.webView.getSettings().setLoadsImagesAutomatically(true);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 显示进度
        host.progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // 显示进度
        host.progressBar.setVisibility(View.VISIBLE);
        LogUtil.d("---->url:" + url);
        // 微信、支付宝链接交给外部客户端处理
        if (url.startsWith("weixin:") || url.startsWith("alipayqr:") || url.startsWith("alipays:")) {
            try {
                LogUtil.d("启动微信客户端-------");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                host.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(host.activity, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
                host.close();
            }
            return true;
        } else if (url.startsWith("sms:")) {
            // sms: links go to the host's sendSms.
            host.sendSms(url);
            return true;
        } else if (url.startsWith("https://wx.tenpay.com")) {
            // URLs on this host load with an added fixed Referer header.
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", "http://webshop.365b.com");

            view.loadUrl(url, extraHeaders);
            return true;
        } else {
            LogUtil.d("http-------");
            view.loadUrl(url);
            return true;
        }
    }
}
