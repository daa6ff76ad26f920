/*
 * Handles taps on an invite button: it ignores a fast repeated tap on the same view id, then asks
 * the FacebookManager singleton for an invite, using the host adapter's activity and invite
 * callback.
 */
package app.like.adapter;

import android.view.View;

import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.LogUtil;

import java.util.HashMap;

class InviteClickListener implements View.OnClickListener {

    final InviteListAdapter host;
    final HashMap<String, String> params;

    InviteClickListener(InviteListAdapter host, HashMap<String, String> params) {
        this.host = host;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        // A tap that comes too soon after the previous one on this view id returns early.
        if (ButtonUtil.isFastDoubleClick(v.getId())) {
            return;
        }

        LogUtil.d("invite onclick" + params.get("invitelang"));
        FacebookManager.getInstance().invite(host.activity,
                params.get("invitelang"), host.inviteCallback);
    }
}
