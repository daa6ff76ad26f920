/*
 * Tears down a WebPayDialog on the thread it is posted to: it reloads, empties and destroys the
 * web view, dismisses the dialog, then clears the shared instance.
 */
package app.webpay;

class DismissRunnable implements Runnable {
    final WebPayDialog owner;

    DismissRunnable(WebPayDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.dialog != null) {
            owner.webView.reload();
            owner.webView.removeAllViews();
            owner.webView.destroy();
            owner.dialog.dismiss();
            owner.dialog = null;
        }
        // The instance is cleared even when the dialog is already gone, so the next getInstance
        // call builds a new dialog.
        WebPayDialog.instance = null;
    }
}
