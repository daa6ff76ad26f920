package app.payment.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RefundKeyListener implements DialogInterface.OnKeyListener {
    RefundKeyListener(final RefundDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Repeats of the back key are ignored so that a held key dismisses only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && this.owner.dialog != null) {
            this.owner.dialog.dismiss();
        }
        // The event is left unconsumed so the dialog's default key handling still runs.
        return false;
    }

    final RefundDialog
            owner;
}
