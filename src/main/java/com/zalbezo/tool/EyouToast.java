package com.zalbezo.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalbezo.gp.listener.ConfirmListener;
import com.zalbezo.gp.listener.SuccessListener;

/**
 * Short messages for the player: toasts by text, by string id or by string name, and a confirm
 * dialog.
 */
public class EyouToast {

    /** How long a short toast stays on screen. */
    private static final long SHORT_TOAST_MS = 2000;

    public static void show(Activity activity, String text) {
        // Must be called on a thread with a looper, normally the main one.
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Activity activity, int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the toast, and once it has been on screen runs the listener.
     */
    public static void show(Activity activity, int resId, final SuccessListener listener) {
        show(activity, resId);
        if (listener != null) {
            // The delay matches how long a short toast stays up. Nothing cancels it, so the
            // listener runs even if the activity finishes first.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            }, SHORT_TOAST_MS);
        }
    }

    /**
     * Shows the string resource called name.
     */
    public static void showToRes(Activity activity, String name) {
        show(activity, getString(activity, name));
    }

    /**
     * Shows the string resource called name followed by detail.
     */
    public static void showToRes(Activity activity, String name, String detail) {
        // If name resolves to "Payment failed" and detail is "timeout", the toast reads "Payment
        // failed:timeout".
        show(activity, getString(activity, name) + ":" + detail);
    }

    /**
     * A dialog with the string resource called name; OK tells the listener, Cancel just closes.
     */
    public static void showButtonDialog(Activity activity, String name, final ConfirmListener listener) {
        // Needs a live activity as context; the builder shows the dialog at once.
        new AlertDialog.Builder(activity)
                .setMessage(getString(activity, name))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the listener runs, so the listener may
                        // open a new dialog.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private static String getString(Activity activity, String name) {
        // A name with no string resource gives id 0, and getString then throws
        // Resources.NotFoundException.
        return activity.getString(MResource.getIdByName(activity, "string", name));
    }
}
