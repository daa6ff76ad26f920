/*
 * Logs out of Facebook on a long press of the view.
 */
package com.zalbezo.gp.login2;

import android.view.View;

import com.zalbezo.facebook.FacebookManager;

 class LogoutLongClickListener implements View.OnLongClickListener{
        LogoutLongClickListener(LoginDialog loginDialog) {
            this.owner = loginDialog;
        }

        @Override
        public boolean onLongClick(View v) {
            FacebookManager.getInstance().logOut();
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }

        final LoginDialog owner;
    }
