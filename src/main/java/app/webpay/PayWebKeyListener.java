/*
 * Back-key handling for a PayWebDialog: steps back through web history when possible, otherwise
 * calls close on the dialog.
 */
package app.webpay;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zalbezo.tool.LogUtil;

class PayWebKeyListener implements DialogInterface.OnKeyListener {
    final PayWebDialog owner;

    PayWebKeyListener(PayWebDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Repeated key events are ignored. With history, both press and release are consumed but
        // only the release navigates; without it, the release closes the dialog and returning
        // false lets default handling run too.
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
