package com.zalbezo.tool;

import android.content.Context;

/**
 * Looks resources up by name at run time, so the SDK needs no R class of its own.
 */
public class MResource {

    /**
     * @param type resource type: "layout", "id", "string", "drawable", "style", ...
     * @return the resource id in the app's package, 0 when there is none
     */
    public static int getIdByName(Context context, String type, String name) {
        // Looks only in the host app's package, so the SDK's resources must be merged into the
        // app. An unknown name returns 0, and that 0 is passed on unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
