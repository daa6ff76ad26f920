/*
 * Drives one login through the SDK on Robolectric's main looper. It starts a backend server with
 * one registered account and builds GameActivity so the SDK is initialised. It then calls login,
 * types the account into the panel's username and password fields and clicks the login button.
 * Along the way it prints the base URL, whether the float button is attached, the panel texts, the
 * server log, the latest toast and the listener's answer. Between steps, idle pumps the paused
 * main looper for a wall-clock span so posted work and replies from other threads get delivered.
 */
package com.zalbezo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.floats.FloatLayout;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;

/**
 * Starts the game activity under Robolectric (the Android host here) against the stand-in
 * backend, then does what a player does: opens the login panel and signs in with an account. Prints what the SDK
 * showed and answered.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void play() throws Exception {
        BackendServer server = BackendServer.start();
        // The account is registered before the activity is built, so the login later in the run
        // can find it on the server.
        server.register("player1", "secret1");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // 1500 ms of looper pumping lets work posted during activity setup run before the SDK's
        // config and float button are read.
        idle(1500);
        System.out.println("base URL: " + SdkConfig.getInstance(game).getBaseUrl());
        System.out.println("float button shown: " + FloatLayout.getInstance(game).isAttachedToWindow());

        // One-element array so the anonymous listener can write its result; it stays null if
        // neither callback runs before the final print.
        final String[] uid = new String[1];
        EyouSDK.getInstance().login(game, new OnLoginListener() {
            @Override
            public void onLoginSuccessful(String id) {
                uid[0] = id;
            }

            @Override
            public void onLoginFailed(String message) {
                uid[0] = "failed: " + message;
            }
        });
        idle(200);
        // getLatestDialog returns the last dialog shown, taken here as the login panel; if none
        // was shown it is null and the getWindow call below throws.
        Dialog panel = ShadowDialog.getLatestDialog();
        System.out.println("login panel showing: " + (panel != null && panel.isShowing()));
        printTexts(panel.getWindow().getDecorView(), "  ");
        ((EditText) panel.findViewById(MResource.getIdByName(game, "id", "edt_username"))).setText("player1");
        ((EditText) panel.findViewById(MResource.getIdByName(game, "id", "edt_psw"))).setText("secret1");
        System.out.println("player taps Log in as player1");
        // performClick runs the button's listener synchronously; anything it posts or awaits from
        // other threads is delivered by the idle(1000) that follows.
        panel.findViewById(MResource.getIdByName(game, "id", "btn_login")).performClick();
        idle(1000);
        System.out.println("login panel showing: " + panel.isShowing());
        System.out.println("server saw: " + server.log);
        System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("login answered: " + uid[0]);
        BackendServer.stop();
    }

    /**
     * Runs every task due on the main looper, then sleeps 20 ms, repeating until millis have
     * passed; the do-while makes at least one pass even for 0.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Depth-first walk printing each TextView with non-empty text, EditText and Button included as
     * subclasses; indent is passed on unchanged, so every line shares one indent.
     */
    private static void printTexts(View view, String indent) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
