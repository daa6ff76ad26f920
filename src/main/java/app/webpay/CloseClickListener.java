/*
 * Click handler that calls close on the PayWebDialog it was given, whichever view is clicked.
 */
package app.webpay;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final PayWebDialog owner;

    CloseClickListener(PayWebDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.close();
    }
}
