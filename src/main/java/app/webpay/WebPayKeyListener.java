/*
 * Back-key handling for a WebPayDialog: steps back through web history while there is any,
 * otherwise closes the dialog.
 */
package app.webpay;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zalbezo.tool.LogUtil;

class WebPayKeyListener implements DialogInterface.OnKeyListener {
    final WebPayDialog owner;

    WebPayKeyListener(WebPayDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Repeated key events are skipped. While history exists, both down and up are consumed and
        // only up navigates; otherwise up closes the dialog, and returning false leaves default
        // handling in place.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (owner.webView != null) {
                if (owner.webView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) owner.webView.goBack();
                    return true;
                }
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                LogUtil.d("postCountPayTask");
                owner.close();
            }
        }
        return false;
    }
}
