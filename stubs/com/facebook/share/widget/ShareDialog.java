// Stand-in for the Facebook Android SDK's com.facebook.share.widget.ShareDialog (not served here).
// show() starts the share screen (ACTION_SHARE, the link in EXTRA_LINK) for a result on the
// caller's activity, as the SDK starts Facebook's app. Whoever answers returns RESULT_OK (with the
// new post's id in EXTRA_POST_ID when the user posted it) or RESULT_CANCELED; the result reaches
// the registered callback through CallbackManager.onActivityResult.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static final int REQUEST_CODE = 0xface + 1;
    public static final String ACTION_SHARE = "com.facebook.standin.SHARE";
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_POST_ID = "post_id";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        FacebookSdk.sdkInitialize(activity);
    }

    /** The stand-in's share screen takes links only. */
    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode == Activity.RESULT_OK && (data == null || !data.hasExtra(CallbackManager.EXTRA_ERROR))) {
                    callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
                } else {
                    callback.onError(new FacebookException(CallbackManager.errorOf(resultCode, data)));
                }
            }
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra(EXTRA_LINK, content.getContentUrl() == null ? null : content.getContentUrl().toString());
        // With no activity for ACTION_SHARE this throws ActivityNotFoundException; the SDK falls
        // back to a web dialog when Facebook's app is missing.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
