/*
 * Passes a finished Facebook sign-in on to the owner's login. On success it shows progress, checks
 * the token, and then logs in with the current access token. An error only shows a short toast,
 * and cancel does nothing.
 */
package com.zalbezo.gp.login2;

import android.widget.Toast;

import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.gp.listener.OnFacebookLoginistener;

class FacebookLoginAdapter implements OnFacebookLoginistener {
    FacebookLoginAdapter(LoginDialog loginDialog) {
        this.owner = loginDialog;
    }

    @Override
    public void onSuccess() {

        owner.showProgress();
        owner.checkFacebookToken();
        owner.loginWithFacebookToken(FacebookManager.getInstance()
                .getCurrentAccessToken().getToken());
    }

    @Override
    public void onError(String error) {
        Toast.makeText(LoginDialog.activity, "facebook error", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onCancel() {

    }

    final LoginDialog owner;
}
