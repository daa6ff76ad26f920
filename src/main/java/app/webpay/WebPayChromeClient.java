/*
 * Chrome client tied to a WebPayDialog; it keeps the dialog but leaves progress updates to the
 * default handling.
 */
package app.webpay;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebPayChromeClient extends WebChromeClient {
    final WebPayDialog owner;

    WebPayChromeClient(WebPayDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
