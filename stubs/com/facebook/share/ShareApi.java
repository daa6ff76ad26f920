// Stand-in for the Facebook Android SDK's com.facebook.share.ShareApi (not served here): posts a
// link to the current user's feed without a dialog. There is no Graph server behind it: the post
// is made when the current access token is valid and holds "publish_actions" (as the Graph API
// requires), and gets the id "<user id>_<n>"; the answer comes on the main looper.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

import java.util.concurrent.atomic.AtomicInteger;

public final class ShareApi {

    private static final AtomicInteger posts = new AtomicInteger();

    private ShareApi() {
    }

    public static void share(final ShareLinkContent content, final FacebookCallback<Sharer.Result> callback) {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (token == null || token.isExpired()) {
                    callback.onError(new FacebookException("An active access token must be used to share."));
                } else if (!token.getPermissions().contains("publish_actions")) {
                    callback.onError(new FacebookException("The access token lacks the publish_actions permission."));
                } else if (content.getContentUrl() == null) {
                    callback.onError(new FacebookException("Nothing to share: the content has no link."));
                } else {
                    callback.onSuccess(new Sharer.Result(token.getUserId() + "_" + posts.incrementAndGet()));
                }
            }
        });
    }
}
