// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn (not
// served here): hands out sign-in clients and keeps the account of the last successful sign-in
// (until a client signs out).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn {

    /**
     * Memory only; Play services keeps it across restarts.
     */
    static volatile GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }
}
