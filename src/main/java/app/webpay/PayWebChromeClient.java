/*
 * Chrome client for a PayWebDialog that mirrors page-load progress, from 0 to 100, on the dialog's
 * progress bar.
 */
package app.webpay;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PayWebChromeClient extends WebChromeClient {

    final PayWebDialog host;

    PayWebChromeClient(PayWebDialog host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 设置页面加载进度
        host.progressBar.setProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }
}
