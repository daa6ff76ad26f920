/*
 * Gives UserCenterDialog's showIM call a way back: both success and failure stop and hide the
 * loading spinner that the feedback button started.
 */
package com.zalbezo.gp.login;

import com.zalbezo.gp.listener.OnIMLoadingListener;

class LoadingAdapter implements OnIMLoadingListener {

    @Override
    public void onSuccess() {
        owner.hideLoading();
    }

    @Override
    public void onFaile() {
        owner.hideLoading();
    }


    final UserCenterDialog owner;

    LoadingAdapter(UserCenterDialog usercenterdialog) {
        owner = usercenterdialog;
    }
}
