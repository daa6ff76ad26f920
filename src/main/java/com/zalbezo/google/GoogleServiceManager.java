/*
 * A process-wide singleton that wraps Google Play services for the SDK. It reads the advertising
 * ID on a background thread into shared preferences, and runs Google sign-in by launching the
 * sign-in activity. It then decodes the returned intent in onActivityResult and reports the
 * account ID and email, or an error, to the listener saved by login. The client created in login
 * is kept so that a later signOut can use it. It also exposes the Firebase instance token.
 */
package com.zalbezo.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.zalbezo.gp.listener.OnGooglePLoginLinistener;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

public class GoogleServiceManager {
    public static final int RC_SIGN_IN = 9001;
    /**
     * Created lazily by getInstance and never cleared, so every caller shares the stored client
     * and listener.
     */
    private static GoogleServiceManager instance = null;
    /**
     * Stays null until login runs; signOut checks for that case and does nothing.
     */
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Only the listener from the most recent login is kept; a second login replaces it before the
     * first result arrives.
     */
    private OnGooglePLoginLinistener onGooglePLoginLinistener;

    public static GoogleServiceManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (GoogleServiceManager.class) {
                if (instance == null) {
                    instance = new GoogleServiceManager();
                }
            }
        }
        return instance;
    }

    public void init(final Context context) {
        // The only work done at init is starting the advertising-ID lookup, so init returns before
        // the ID is stored.
        getAdvertId(context);
    }

    public void getAdvertId(final Context context) {
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread, so
        // the lookup runs on its own thread and the result is written to preferences.
        new Thread(new Runnable() {

            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    // The application context is used so the background thread does not hold onto
                    // an Activity passed in as context.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any failure above leaves adInfo null, and then nothing is written, so a value
                // stored earlier under "advertId" stays.
                if (adInfo != null) {

                    try {
                        final String advId = adInfo.getId();
                        // Concatenating with "" turns a null ID into the text "null" rather than
                        // storing null.
                        SharedPreferencesUtils.setParam(context.getApplicationContext(), "advertId", advId + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }


    /**
     * Google 登出
     */
    public void signOut() {
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                        }
                    });
        }
    }

    /**
     * Google 登录
     *
     * @param activity
     */

    public void login(Activity activity, OnGooglePLoginLinistener onGooglePLoginLinistener) {
        this.onGooglePLoginLinistener = onGooglePLoginLinistener;
        // Starts from the games sign-in defaults and adds the account ID and email, which are the
        // two values onActivityResult hands to the listener.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestId().requestEmail().build();

        // The client is stored in the field, not kept local, so signOut can reach the same client
        // later.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back to the activity's onActivityResult with RC_SIGN_IN, and it has to
        // be passed to this manager's onActivityResult to reach the listener.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);

    }


    /**
     * Ignores every request code except RC_SIGN_IN. Exceptions, including a null data intent, are
     * reported to the listener's onError.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // On success the listener gets the account ID and email; on failure it gets only a
                // fixed message, with no status code.
                if (result.isSuccess()) {
                    GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
                    // The listener may be null when no login call set one, so every callback is
                    // guarded.
                    if (onGooglePLoginLinistener != null)
                        onGooglePLoginLinistener.onSuccess(googleSignInAccount.getId(), googleSignInAccount.getEmail());
                } else {
                    if (onGooglePLoginLinistener != null)
                        onGooglePLoginLinistener.onError("google faile");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (onGooglePLoginLinistener != null)
                    onGooglePLoginLinistener.onError(e.toString());
            }

        }
    }

    public String getFcmToken() {
        // The token is read synchronously from Firebase and may not be ready yet on a fresh
        // install.
        return FirebaseInstanceId.getInstance().getToken();
    }

}
