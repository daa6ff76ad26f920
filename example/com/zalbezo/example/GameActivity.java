/*
 * Minimal host activity: onCreate initialises the SDK with this activity, and activity results and
 * lifecycle callbacks are forwarded to the SDK instance after the framework's own handling.
 * sdkInitialize runs in onCreate, before any of the forwarded callbacks can fire.
 */
package com.zalbezo.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalbezo.gp.EyouSDK;

/**
 * The game's part: initialise the SDK and forward the lifecycle and activity results to it.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EyouSDK.sdkInitialize(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the SDK receive the results of activities it started from this activity.
        EyouSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EyouSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EyouSDK.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EyouSDK.getInstance().onDestroy();
    }
}
