package com.zalbezo.gp.push;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
        // The null check only skips the work; no retry follows, so a missed token waits for the
        // next refresh.
        if (instanceID != null){
            String refreshedToken = instanceID.getToken();
            Log.d(TAG, "Refreshed token: " + refreshedToken);

            sendRegistrationToServer(refreshedToken);
        }
    }

    /**
     * Hook for passing the token on; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}
