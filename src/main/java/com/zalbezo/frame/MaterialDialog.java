/*
 * Builds the dialog's views in code with no layout resource: a vertical panel holding the title,
 * the message and a button bar. Every part starts GONE and the matching setter makes it visible,
 * so unset parts take no space. Sizes are given in dp and scaled by the screen density. Each
 * setter returns this for chaining, and show and dismiss act on the one wrapped platform Dialog,
 * which can be shown again after dismissal.
 */
package com.zalbezo.frame;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A simple message dialog with a title, a message and up to two buttons, set up with chained
 * calls. The buttons only call their listeners; a listener that should close the dialog calls
 * {@link #dismiss()}.
 */
public class MaterialDialog {

    /**
     * The wrapped platform dialog; every window behaviour (show, dismiss, outside touch) goes
     * through it.
     */
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public MaterialDialog(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 24 dp in pixels; at density 2 this is 48 px, and its halves set the smaller gaps.
        int pad = (int) (24 * density);

        dialog = new Dialog(context);
        // The platform needs window features requested before setContentView runs below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Only half padding at the bottom, since the button bar adds its own gap above the
        // buttons.
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(4 * density);
        root.setBackground(background);
        // Keeps the panel at least 280 dp wide even for a short message.
        root.setMinimumWidth((int) (280 * density));

        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setTextColor(Color.parseColor("#DE000000"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(0, 0, 0, pad / 2);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextSize(16);
        messageView.setTextColor(Color.parseColor("#8A000000"));
        messageView.setVisibility(View.GONE);
        root.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons line up at the end of the bar; the negative one is added first, so it sits
        // before the positive one.
        buttonBar.setGravity(Gravity.END);
        buttonBar.setPadding(0, pad / 2, 0, 0);
        negativeButton = createButton(context);
        positiveButton = createButton(context);
        buttonBar.addView(negativeButton);
        buttonBar.addView(positiveButton);
        root.addView(buttonBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The panel's own rounded white background becomes the visible dialog, so the window's
        // default background is cleared to transparent.
        dialog.setContentView(root);
        // getWindow can be null, so the background is set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Buttons start hidden and flat; setPositiveButton or setNegativeButton shows one once it has
     * text and a listener.
     */
    private static Button createButton(Context context) {
        Button button = new Button(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(Color.parseColor("#FF5A9BF0"));
        button.setAllCaps(true);
        button.setVisibility(View.GONE);
        return button;
    }

    public MaterialDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
