package app.util;

import android.content.Context;

public class DensityUtil {

    /**
     * @return dp converted to pixels on this screen, rounded
     */
    public static int dp2px(Context context, int dp) {
        // Adding 0.5f before truncating rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5, which is 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
