/*
 * Builds a dialog from the dialog_update layout: the message goes into update_message, and
 * update_positive and update_negative are wired to the listeners set on UpdateDialogBuilder. The
 * builder keeps those listeners and the created dialog in package-visible fields, and it is passed
 * to PositiveButtonListener and NegativeButtonListener. Only create builds anything, so the
 * setters must be called before it.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalbezo.tool.MResource;

/**
 * The new-version dialog: the server's text, an update button and, unless the update is forced
 * (no negative listener), a cancel button.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class UpdateDialogBuilder {
        private Context context;
        private String message;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        /**
         * Set by create and replaced each time create runs.
         */
        UpdateDialog dialog;

        public UpdateDialogBuilder(Context context) {
            this.context = context;
        }

        public UpdateDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public UpdateDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public UpdateDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public UpdateDialog create() {
            // The style and layout are looked up by name, and MResource returns 0 when a name is
            // missing.
            dialog = new UpdateDialog(context, MResource.getIdByName(context, "style", "Dialog"));
            View contentView = LayoutInflater.from(context).inflate(
                    MResource.getIdByName(context, "layout", "dialog_update"), null);
            ((TextView) contentView.findViewById(MResource.getIdByName(context, "id", "update_message"))).setText(message);
            View positiveButton = contentView.findViewById(MResource.getIdByName(context, "id", "update_positive"));
            View negativeButton = contentView.findViewById(MResource.getIdByName(context, "id", "update_negative"));
            // Without a positive listener the update button stays visible but gets no click
            // handler.
            if (positiveListener != null) {
                positiveButton.setOnClickListener(new PositiveButtonListener(this));
            }
            // A forced update has no way out: no cancel button, and back or outside taps do nothing.
            if (negativeListener != null) {
                negativeButton.setOnClickListener(new NegativeButtonListener(this));
            } else {
                negativeButton.setVisibility(View.GONE);
                dialog.setCancelable(false);
            }
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
