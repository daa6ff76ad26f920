/*
 * Shares a link through the Facebook share dialog when the dialog can show link content, and
 * through ShareApi otherwise. In both cases the caller's callback receives the outcome.
 */
package com.zalbezo.facebook;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class ShareHelper {

   private ShareDialog dialog;
   private boolean canShow;
   private Context context;
   private static ShareHelper instance;

   /**
    * The context from the first call is kept for the life of the process; contexts passed later
    * are ignored.
    */
   public static ShareHelper getInstance(Context context) {
      if (instance == null) {
         synchronized (ShareHelper.class) {
            if (instance == null) {
               instance = new ShareHelper(context);
            }
         }
      }
      return instance;
   }

   ShareHelper(Context context) {
      this.context = context;
   }

   public void share(String contentUrl, FacebookCallback<Sharer.Result> callback) {
      //注册callback回调
      dialog = new ShareDialog((Activity) context);
      // Relies on FacebookManager.init having created the callback manager and on activity results
      // being forwarded through FacebookManager.onActivityResult.
      dialog.registerCallback(FacebookManager.callbackManager, callback);
      // Check if the share dialog can show link content, otherwise share through the API
      canShow = ShareDialog.canShow(ShareLinkContent.class);
      ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(contentUrl)).build();
      if (canShow) {
         dialog.show(content);
      } else {
         // The same callback receives the ShareApi outcome, so callers handle both paths alike.
         ShareApi.share(content, callback);
      }
   }
}
