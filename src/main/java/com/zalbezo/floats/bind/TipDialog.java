/*
 * Builds a tip dialog whose bindtip layout is chosen by game type and whose confirm and cancel
 * views forward taps to caller-supplied DialogInterface.OnClickListener instances. The setters
 * store listeners on the Builder, and create then inflates the layout and attaches TipOkListener
 * or TipCancelListener only where a listener was set. Those classes read the Builder's
 * package-visible button, dialog and listener fields, so create must fill them first.
 */
package com.zalbezo.floats.bind;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.tool.MResource;

public class TipDialog extends Dialog {

    public TipDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        OnClickListener positiveListener;
        OnClickListener negativeListener;
        TipDialog dialog;
        private View contentView;
        TextView positiveButton;
        TextView negativeButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveListener(OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * Call after the setters; create checks the listener fields once, so a listener set
         * afterwards never reaches its button.
         */
        public TipDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Exceptions while creating the dialog, inflating or finding views are printed and
            // swallowed, so create carries on with whatever fields were assigned before it.
            try {
                dialog = new TipDialog(context, MResource.getIdByName(context, "style", "Dialog"));
                if (SdkConfig.getInstance(context).gameType
                        .equals("slg")) {
                    contentView = inflater.inflate(MResource.getIdByName(context, "layout",
                            "dialog_bindtip_slg_layout"), null);
                } else {
                    contentView = inflater.inflate(MResource.getIdByName(context, "layout",
                            "dialog_bindtip_layout"), null);
                }
                // The content view is added here and then set again at the end of create, where
                // setContentView replaces the window content with the same view.
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                positiveButton = (TextView) contentView.findViewById(
                        MResource.getIdByName(context, "id", "im_hide_ok")
                );
                negativeButton = (TextView) contentView.findViewById(
                        MResource.getIdByName(context, "id", "im_hide_cancel")
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (positiveListener != null) {
                positiveButton.setOnClickListener(
                        new TipOkListener(this));
            }
            if (negativeListener != null) {
                negativeButton.setOnClickListener(
                        new TipCancelListener(this));
            }
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
