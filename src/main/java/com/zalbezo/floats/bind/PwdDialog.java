/*
 * Builds a prompt dialog whose layout depends on the configured game type and whose two views
 * route taps to caller-supplied DialogInterface.OnClickListener instances. Callers set listeners
 * on the Builder, then call create. create inflates the layout, finds the confirm and cancel
 * views, and wires PwdOkListener and PwdCancelListener only for listeners that were set. Those
 * classes read the Builder's package-visible fields, so create must fill them before any tap.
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

public class PwdDialog extends Dialog {

    public PwdDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        OnClickListener positiveListener;
        OnClickListener negativeListener;
        PwdDialog dialog;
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
         * create must come after the setters, since a listener set later is never attached to its
         * button.
         */
        public PwdDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Any exception during construction, inflation or view lookup is only printed, and
            // execution continues with whatever fields were assigned before it.
            try {
                dialog = new PwdDialog(context, MResource.getIdByName(context, "style", "Dialog"));

                if (SdkConfig.getInstance(context).gameType
                        .equals("slg")) {
                    contentView = inflater.inflate(MResource.getIdByName(context, "layout",
                            "dialog_mimatip_slg_layout"), null);
                } else {
                    contentView = inflater.inflate(MResource.getIdByName(context, "layout",
                            "dialog_mimatip_layout"), null);
                }
                // The same content view is added here and set again at the end of create, where
                // setContentView replaces the window content with it.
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
                        new PwdOkListener(this)
                );
            }
            if (negativeListener != null) {
                negativeButton.setOnClickListener(
                        new PwdCancelListener(this)
                );
            }
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
