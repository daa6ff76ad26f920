/*
 * Runs when the floating button is tapped without a drag, and builds and shows the popup menu on
 * the side the button is docked to. It reads the saved side from FloatPrefs and inflates the
 * matching left or right layout into the layout's popupContent. It wires the menu items through
 * bindMenuViews. It then shows a wrap-content PopupWindow with that side's animation.
 */
package com.zalbezo.floats;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalbezo.tool.MResource;

class DefaultClickListener extends DebouncedClickListener {

    final FloatLayout owner;

    DefaultClickListener(FloatLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onDebouncedClick(View v) {
        // Shows the plain background without the new-message dot while the menu is open.
        owner.setPlainBg();
        owner.rightSide = owner.floatConfig.isRight();
        if (owner.rightSide) {
            owner.popupContent = View.inflate(owner.activity, MResource.getIdByName(owner.activity, "layout", "float_popup_window_right"), null);
        } else {
            owner.popupContent = View.inflate(owner.activity, MResource.getIdByName(owner.activity, "layout", "float_popup_window_left"), null);
        }
        // Must follow the inflate, since bindMenuViews looks up every item inside popupContent.
        owner.bindMenuViews();

        owner.popupWindow = new PopupWindow(owner.popupContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        owner.popupWindow.setTouchable(true);
        // With clipping off, the popup may extend past the screen bounds at the edge.
        owner.popupWindow.setClippingEnabled(false);
        if (owner.rightSide) {
            owner.popupWindow.setAnimationStyle(MResource.getIdByName(owner.activity, "style", "popupWindowRightAnimation"));
            // The root view supplies the window the popup is shown over; the gravity docks the
            // popup to the right edge.
            owner.popupWindow.showAtLocation(owner.rootView, Gravity.RIGHT, 0, 0);
        } else {
            owner.popupWindow.setAnimationStyle(MResource.getIdByName(owner.activity, "style", "popupWindowAnimation"));
            owner.popupWindow.showAtLocation(owner.rootView, Gravity.LEFT, 0, 0);

        }


    }

}
