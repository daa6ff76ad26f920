// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInResult
// (not served here). The account picker (the host, or a test) answers the sign-in intent with
// RESULT_OK and the account in EXTRA_ID and EXTRA_EMAIL; a result without an account id (a
// cancelled or failed sign-in) is no success. A successful result becomes the signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInResult {

    public static final String EXTRA_ID = "googleSignInAccount.id";
    public static final String EXTRA_EMAIL = "googleSignInAccount.email";

    private final GoogleSignInAccount account;

    public GoogleSignInResult(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        account = id == null ? null : new GoogleSignInAccount(id, data.getStringExtra(EXTRA_EMAIL));
        if (account != null) {
            GoogleSignIn.lastSignedInAccount = account;
        }
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
