package app.sdk.result;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.zalbezo.tool.LogUtil;

/**
 * Takes the results of what the SDK started for a result itself (the chat page's file chooser) as
 * EyouSdk.onActivityResult hands them over: RESULT_OK to handle, RESULT_CANCELED to onCanceled.
 */
public class ActivityResultHandler {

    /** Request code of the chat page's file chooser. */
    public static final int FILE_CHOOSER_REQUEST = 5173;

    /** The chat page's callback waiting for the chosen files; one at a time. */
    private static ValueCallback<Uri[]> pendingFiles;

    final Activity activity;

    public ActivityResultHandler(Activity activity) {
        // The pending callback is static, so any instance's handle answers the one waiting
        // callback.
        this.activity = activity;
    }

    /**
     * Keeps the page's callback until the chooser answers; one still waiting is cancelled first.
     */
    public static void waitForFiles(ValueCallback<Uri[]> callback) {
        // An older callback still waiting gets null first, so no earlier request is left
        // unanswered.
        onCanceled();
        pendingFiles = callback;
    }

    public void handle(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or arriving with nothing waiting, are ignored, so a
        // late or repeated result does nothing.
        if (requestCode != FILE_CHOOSER_REQUEST || pendingFiles == null) {
            return;
        }
        Uri[] uris = null;
        // A non-OK result, or OK without data, leaves uris null, which the page takes the same as
        // onCanceled.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            // ClipData takes precedence, because a multiple selection arrives there. A single pick
            // may come only through getData.
            if (clipData != null) {
                // For example, three picked files give a three-element array. An empty ClipData
                // gives an empty array, not null.
                uris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                uris = new Uri[]{data.getData()};
            }
        }
        LogUtil.d("file chooser result: " + (uris == null ? 0 : uris.length));
        ValueCallback<Uri[]> callback = pendingFiles;
        // The field is cleared before the callback runs, so the callback is answered only once
        // even if it re-enters waitForFiles.
        pendingFiles = null;
        callback.onReceiveValue(uris);
    }

    /**
     * The chooser was closed without a choice: the page is told so with null.
     */
    public static void onCanceled() {
        if (pendingFiles != null) {
            ValueCallback<Uri[]> callback = pendingFiles;
            pendingFiles = null;
            callback.onReceiveValue(null);
        }
    }
}
