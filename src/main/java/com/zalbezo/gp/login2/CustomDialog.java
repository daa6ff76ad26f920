/*
 * Builds a themed dialog from resources looked up by name through MResource. Taps on its
 * positive-button layout go to a caller-supplied DialogInterface.OnClickListener.
 * setPositiveButton must run before create, because create attaches the PositiveButtonListener
 * only when a listener is already set.
 */
package com.zalbezo.gp.login2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalbezo.tool.MResource;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * Read by PositiveButtonListener at tap time, so it is the listener set at the moment of
         * the tap that runs.
         */
        DialogInterface.OnClickListener positiveListener;
        /**
         * Set by create; PositiveButtonListener passes it to the positive listener as the dialog
         * argument.
         */
        CustomDialog customDialog;
        private View contentView;
        private LinearLayout positiveButtonLayout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /**
         * Inflates the dialog_my_layout layout, puts it in a dialog styled by the named Dialog
         * style, and finds the positiveButton layout inside it. Lookup or inflation errors are
         * caught and printed, and the method then still wires the listener and sets the content
         * view.
         */
        public CustomDialog create(){
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                customDialog = new CustomDialog(context,
                        MResource.getIdByName(context, "style", "Dialog"));
                contentView = inflater.inflate(
                        MResource.getIdByName(context, "layout", "dialog_my_layout"), null);
                customDialog.addContentView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                positiveButtonLayout = (LinearLayout) contentView.findViewById(
                        MResource.getIdByName(context, "id", "positiveButton"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (positiveListener != null) {
                positiveButtonLayout.setOnClickListener(new PositiveButtonListener(this));
            }
            customDialog.setContentView(contentView);
            return customDialog;
        }
    }
}
