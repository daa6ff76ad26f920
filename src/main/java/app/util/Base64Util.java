package app.util;

import android.util.Base64;

public class Base64Util {

    /**
     * @return data as one line of standard Base64
     */
    public static String encode(byte[] data) {
        // NO_WRAP drops the line breaks DEFAULT would insert, but keeps the '=' padding.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
