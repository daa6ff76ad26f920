// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient
// (not served here). getSignInIntent() is the account picker's intent (ACTION_SIGN_IN, for the
// caller to start for a result); it says what the sign-in asks for in EXTRA_REQUEST_ID,
// EXTRA_REQUEST_EMAIL and EXTRA_GAMES. The answer is read by Auth.GoogleSignInApi.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    public static final String EXTRA_GAMES = "games";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_REQUEST_ID, options.requestId);
        intent.putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail);
        intent.putExtra(EXTRA_GAMES, options.games);
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        return new Task<>();
    }
}
