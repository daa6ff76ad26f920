// Stand-in for the Facebook Android SDK's com.facebook.GraphResponse (not served here): what a
// Graph request answered, or why it failed.
package com.facebook;

import org.json.JSONObject;

/**
 * Lacks the SDK's getJSONObject and getError accessors.
 */
public class GraphResponse {

    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    @Override
    public String toString() {
        return error == null ? "GraphResponse{" + jsonObject + "}" : "GraphResponse{error=" + error + "}";
    }
}
