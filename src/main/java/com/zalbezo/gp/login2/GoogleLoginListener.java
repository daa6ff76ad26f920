/*
 * Receives the outcome of Google sign-in. On success it passes the account id and email to
 * EyouApi's loginForGoogle, with a GoogleLoginCallback bound to this listener. On error it shows
 * the login dialog again with a link_error toast, and cancel does nothing.
 */
package com.zalbezo.gp.login2;

import android.widget.Toast;

import com.zalbezo.api.EyouApi;
import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.tool.MResource;

 class GoogleLoginListener implements OnGooglePLoginLinistener {
    GoogleLoginListener(LoginDialog loginDialog) {
        this.owner = loginDialog;
    }

    @Override
    public void onSuccess(String id, String email) {
        EyouApi.getInstance().loginForGoogle(LoginDialog.activity, id, email, new GoogleLoginCallback(this));
    }

    @Override
    public void onError(String error) {
        LoginDialog.dialog.show();
        Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "link_error"),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }

    final LoginDialog owner;
}
