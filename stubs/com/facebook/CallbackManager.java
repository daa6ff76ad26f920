// Stand-in for the Facebook Android SDK's com.facebook.CallbackManager (not served here).
// The stand-in's login, share and request screens are started for a result on the caller's
// activity; the host hands every activity result to onActivityResult, which passes it to the
// handler registered for that request code.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public class CallbackManager {

    /** Extra a result intent may carry to say what went wrong (any result other than OK/CANCELED). */
    public static final String EXTRA_ERROR = "error_message";

    /** What a login, share or request dialog registers to read its own result. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final SparseArray<ResultHandler> handlers = new SparseArray<>();

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** A later registration for the same request code replaces the earlier one. */
    public void registerCallback(int requestCode, ResultHandler handler) {
        synchronized (handlers) {
            handlers.put(requestCode, handler);
        }
    }

    /** True when the request code belongs to one of the stand-in's screens. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler;
        synchronized (handlers) {
            handler = handlers.get(requestCode);
        }
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    /** The error text of a failed result: what the intent says, else the result code. */
    public static String errorOf(int resultCode, Intent data) {
        String message = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return message != null ? message : "result code " + resultCode;
    }
}
