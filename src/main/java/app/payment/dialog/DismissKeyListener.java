package app.payment.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 对话框事件(返回键销毁)
 */
class DismissKeyListener implements DialogInterface.OnKeyListener {
    DismissKeyListener(final FreePurchaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Only the first press of the back key acts, because a held key sends repeats with a count
        // above zero.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && this.owner.dialog != null) {
            this.owner.dialog.dismiss();
        }

        // Returning false leaves the event unconsumed, so the dialog's own key handling still runs
        // after the dismiss.
        return false;
    }

    final FreePurchaseDialog
            owner;
}
