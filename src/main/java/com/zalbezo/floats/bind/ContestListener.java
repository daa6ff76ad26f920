/*
 * Callback for UserDialog's IM token request. Both outcomes set contestAllowed back to true so the
 * contest row can send another request; success also opens ChatPanel with the returned values.
 */
package com.zalbezo.floats.bind;

import app.sdk.chat.ChatPanel;
import com.zalbezo.gp.listener.ImTokenListener;

class ContestListener implements ImTokenListener {
    final UserDialog owner;

    ContestListener(UserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String applink, String rasAppKey, String limJwtString, String agentId) {
        owner.contestAllowed = true;
        ChatPanel.show(owner.activity, applink, rasAppKey, limJwtString, agentId, "");
    }

    @Override
    public void onFaile(String errorMessage) {
        owner.contestAllowed = true;
    }
}
