/*
 * Saves a picture of the register dialog's capture view to the gallery. Unless
 * ButtonUtil.isFastDoubleClick reports true, it renders captureView to a Bitmap and hands it, with
 * the dialog's activity, to saveImageToGallery. Only then does it dismiss the clicked dialog.
 */
package com.zalbezo.gp.login2;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ZalbeZoUtil;

class SaveImageListener implements DialogInterface.OnClickListener {
    final RegisterDialog registerDialog;

    SaveImageListener(RegisterDialog registerDialog) {
        this.registerDialog = registerDialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }else{
            Bitmap mBitmap = ZalbeZoUtil.getViewBitmap(registerDialog.captureView);
            ZalbeZoUtil.saveImageToGallery(registerDialog.activity, mBitmap);
            dialog.dismiss();
        }
    }

}
