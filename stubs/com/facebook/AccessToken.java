// Stand-in for the Facebook Android SDK's com.facebook.AccessToken (not served here): the token of
// the last login through the stand-in (held in memory; LoginManager.logOut clears it).
package com.facebook;

import android.os.Bundle;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Date expires;
    private final Set<String> permissions;
    private final Bundle profile;

    /**
     * @param expires  null for a token that does not expire
     * @param profile  the profile the login result carried: what a Graph "me" request answers
     */
    public AccessToken(String token, String userId, Date expires, Set<String> permissions, Bundle profile) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.profile = profile == null ? new Bundle() : new Bundle(profile);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return expires != null && !new Date().before(expires);
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    /**
     * The SDK's AccessToken carries no profile; here it rides on the token so a "me" request can
     * be answered.
     */
    Bundle profile() {
        return profile;
    }

    @Override
    public String toString() {
        return "AccessToken{user=" + userId + ", permissions=" + permissions + ", expires=" + expires + "}";
    }
}
