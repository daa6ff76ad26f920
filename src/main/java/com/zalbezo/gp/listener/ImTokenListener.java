package com.zalbezo.gp.listener;

/**
 * IM token result: app id, role id, server id and the token; or the failure text.
 */
public interface ImTokenListener {

    void onSuccess(String appId, String roleId, String serverId, String token);

    /**
     * A failure carries only a message. None of the ids are passed.
     */
    void onFaile(String message);
}
