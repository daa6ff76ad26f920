// Stand-in for the Facebook Android SDK's com.facebook.share.widget.GameRequestDialog (not served
// here). show() starts the request screen (ACTION_GAME_REQUEST, the message in EXTRA_MESSAGE) for
// a result on the caller's activity, as the SDK starts Facebook's app. Whoever answers returns
// RESULT_OK with the request id in EXTRA_REQUEST_ID and the chosen friends' ids in EXTRA_TO (a
// string array list), or RESULT_CANCELED; the result reaches the registered callback through
// CallbackManager.onActivityResult.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameRequestDialog {

    public static final int REQUEST_CODE = 0xface + 2;
    public static final String ACTION_GAME_REQUEST = "com.facebook.standin.GAME_REQUEST";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_REQUEST_ID = "request";
    public static final String EXTRA_TO = "to";

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
        FacebookSdk.sdkInitialize(activity);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String requestId = data == null ? null : data.getStringExtra(EXTRA_REQUEST_ID);
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode != Activity.RESULT_OK || requestId == null) {
                    callback.onError(new FacebookException(resultCode == Activity.RESULT_OK && (data == null || !data.hasExtra(CallbackManager.EXTRA_ERROR))
                            ? "the request result carries no request id" : CallbackManager.errorOf(resultCode, data)));
                } else {
                    ArrayList<String> to = data.getStringArrayListExtra(EXTRA_TO);
                    callback.onSuccess(new Result(requestId, to == null ? Collections.<String>emptyList() : to));
                }
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST);
        intent.putExtra(EXTRA_MESSAGE, content.getMessage());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
