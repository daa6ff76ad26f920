// Stand-in for Google Play services' com.google.android.gms.tasks.Task (not served here): the
// stand-in's work is done by the time it hands out a task, so listeners are told at once, on the
// main looper as Play services tells them.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    /** A task whose work is already done. */
    public Task() {
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
