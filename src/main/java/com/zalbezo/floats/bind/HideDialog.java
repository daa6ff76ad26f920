/*
 * A plain Dialog subclass whose Builder inflates one of two layouts, finds the ok and cancel
 * TextViews and attaches OkClickListener and CancelClickListener. Those listeners keep the builder
 * and read its package-private buttons, listeners and dialog. Set both listeners before create(),
 * because wiring happens only there.
 */
package com.zalbezo.floats.bind;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.tool.MResource;

public class HideDialog extends Dialog {

    public HideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        DialogInterface.OnClickListener okListener;
        DialogInterface.OnClickListener cancelListener;
        TextView okButton;
        TextView cancelButton;
        private View contentView;
        /**
         * Replaced on each create() call, so the button listeners report the dialog built last.
         */
        HideDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOkListener(DialogInterface.OnClickListener listener) {
            this.okListener = listener;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Each call builds a new HideDialog and returns it without showing it.
         */
        public HideDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                dialog = new HideDialog(context,
                        MResource.getIdByName(context, "style", "Dialog"));
                // The slg game type uses its own layout; both need the im_hide_ok and
                // im_hide_cancel ids.
                if (SdkConfig.getInstance(context).gameType.equals("slg")) {
                    contentView = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_hide_slg_layout"), null);
                } else {
                    contentView = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_hide_layout"), null);
                }
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                okButton = (TextView) contentView.findViewById(MResource
                        .getIdByName(context, "id", "im_hide_ok"));
                cancelButton = (TextView) contentView.findViewById(MResource
                        .getIdByName(context, "id", "im_hide_cancel"));

            } catch (Exception e) {
                e.printStackTrace();
            }


            // A button whose listener was not set gets no click handler and does nothing when
            // tapped.
            if (okListener != null) {
                okButton.setOnClickListener(new OkClickListener(this));
            }
            if (cancelListener != null) {
                cancelButton.setOnClickListener(new CancelClickListener(this));
            }

            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
