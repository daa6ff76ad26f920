/*
 * Wraps Facebook SDK login, link sharing, game requests and profile fetching behind one
 * process-wide instance. init creates the static CallbackManager on which invite, share and
 * facebookLogin register their callbacks, so init must run before them. The host Activity must
 * pass its results to onActivityResult here for those callbacks to fire. Each method wraps the
 * caller's listener in a package-private adapter that turns SDK outcomes into listener calls.
 */
package com.zalbezo.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zalbezo.gp.listener.OnFacebookInviteListener;
import com.zalbezo.gp.listener.OnFacebookLoginistener;
import com.zalbezo.gp.listener.OnFacebookShareListener;
import com.zalbezo.gp.listener.OnFacebookUserInfoistener;
import com.zalbezo.tool.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.net.URLDecoder;
import java.util.Arrays;

public class FacebookManager {

    /**
     * Public and static so ShareHelper registers on the same manager. Each init replaces it, and
     * callbacks registered on the previous manager no longer receive forwarded results.
     */
    public static CallbackManager callbackManager;
    private static FacebookManager instance;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static FacebookManager getInstance() {
        if (instance == null) {
            synchronized (FacebookManager.class) {
                if (instance == null) {
                    instance = new FacebookManager();
                }
            }
        }
        return instance;
    }
    private FacebookManager() {
    }

    public void init(Context context) {
        LogUtil.d("FacebookInitialize:" + FacebookSdk.isInitialized());
        // The context argument is not needed; only the callback manager is created.
        callbackManager = CallbackManager.Factory.create();
    }

    public void invite(Activity activity, String url, OnFacebookInviteListener listener) {
        GameRequestDialog dialog = new GameRequestDialog(activity);
        dialog.registerCallback(FacebookManager.callbackManager, new FacebookInviteCallback(this, listener));
        // The url is URL-decoded and sent as the request message text, not as a link; for example
        // "Join%20me" becomes "Join me".
        dialog.show(new GameRequestContent.Builder().setMessage(URLDecoder.decode(url)).build());
    }

    public void share(Activity activity, String contentUrl, OnFacebookShareListener listener) {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(FacebookManager.callbackManager, new FacebookShareCallback(this, listener));
        boolean canShow = ShareDialog.canShow(ShareLinkContent.class);
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(contentUrl)).build();
        // When the dialog cannot show link content, nothing is shown and the registered listener
        // gets no call.
        if (canShow) {
            dialog.show(content);
        }
    }

    public void getUserInfo(OnFacebookUserInfoistener listener) {
        // Uses whatever token is current; the adapter reaches the listener only when Graph returns
        // a profile object.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new FacebookUserInfoCallback(this, listener));
        Bundle parameters = new Bundle();
        // These field names are the keys that FacebookUserInfoUploader looks up.
        parameters.putString("fields", "id,name,first_name,last_name,link,email,gender,locale,timezone,verified,updated_time");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public AccessToken getCurrentAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    public void facebookLogin(Activity activity, OnFacebookLoginistener listener) {
        // Asks for the email and public_profile read permissions; the outcome reaches the listener
        // only through callbackManager, via onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(FacebookManager.callbackManager, new FacebookLoginCallback(this, listener));
    }


    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Skipped until init has run. Any exception thrown while dispatching is swallowed, so
            // a failing callback does not propagate into the host Activity.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception en) {
        }
    }
}
