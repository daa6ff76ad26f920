package com.zalbezo.gp.model;

import android.text.TextUtils;

/**
 * What the game hands in for a purchase.
 */
public class PayParam {

    /** The player's SDK user id. */
    public String sdkuid;
    /**
     * serverId, roleid and amount are all required by checkParam.
     */
    public String serverId;
    public String roleid;
    /** The Google Play product id. */
    public String googleSku;
    /**
     * Kept as text. checkParam only tests that it is non-empty, not that it is a number.
     */
    public String amount;
    /** The game's own order id. */
    public String cpOrderId;
    public String product;
    /** Extra text passed through to the server. */
    public String ctext;

    /**
     * @return true when every value a purchase needs is filled in (product and ctext may be empty)
     */
    public boolean checkParam() {
        // TextUtils.isEmpty treats null and "" alike, so a field left unset fails the check.
        return !TextUtils.isEmpty(sdkuid)
                && !TextUtils.isEmpty(serverId)
                && !TextUtils.isEmpty(roleid)
                && !TextUtils.isEmpty(googleSku)
                && !TextUtils.isEmpty(amount)
                && !TextUtils.isEmpty(cpOrderId);
    }
}
