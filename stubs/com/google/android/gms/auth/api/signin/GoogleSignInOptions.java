// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions
// (not served here): what a sign-in asks for; the sign-in intent carries it to the account picker.
package com.google.android.gms.auth.api.signin;

/**
 * Carries just three request flags to the sign-in intent, unlike Play services' options, which
 * also hold scopes and ID-token requests.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(false, false, true);

    final boolean requestId;
    final boolean requestEmail;
    final boolean games;

    private GoogleSignInOptions(boolean requestId, boolean requestEmail, boolean games) {
        this.requestId = requestId;
        this.requestEmail = requestEmail;
        this.games = games;
    }

    public static final class Builder {
        private boolean requestId;
        private boolean requestEmail;
        private final boolean games;

        public Builder(GoogleSignInOptions options) {
            this.requestId = options.requestId;
            this.requestEmail = options.requestEmail;
            this.games = options.games;
        }

        public Builder requestId() {
            requestId = true;
            return this;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestId, requestEmail, games);
        }
    }
}
