// Stand-in for Unity's com.unity3d.player.UnityPlayer (the engine host is not here): holds the
// game's activity and keeps every message sent to a game object, in order, in sentMessages for a
// run to read or print.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    public static final class SentMessage {
        public final String gameObject;
        public final String method;
        public final String message;

        SentMessage(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }

    public static final List<SentMessage> sentMessages = Collections.synchronizedList(new ArrayList<SentMessage>());

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(new SentMessage(gameObject, method, message));
    }
}
