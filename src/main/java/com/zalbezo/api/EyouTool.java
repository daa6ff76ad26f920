package com.zalbezo.api;

import app.util.AesCipher;

import com.zalbezo.tool.LogUtil;

/**
 * Password encryption for the login panel and the login service, with the same cipher as
 * {@link AesCipher} (so the bind dialog's stored password reads back here).
 */
public class EyouTool {

    private static EyouTool instance;

    private final AesCipher cipher = new AesCipher();

    /**
     * Synchronized lazy creation; all callers share one cipher.
     */
    public static synchronized EyouTool getInstance() {
        if (instance == null) {
            instance = new EyouTool();
        }
        return instance;
    }

    /**
     * @return the encrypted text, or "" when it cannot be encrypted
     */
    public String Aes(String plain) {
        try {
            return cipher.encrypt(plain);
        } catch (Exception e) {
            LogUtil.d("Aes: " + e);
            return "";
        }
    }

    /**
     * @return the plain text, or "" when encrypted is empty or not this cipher's output
     */
    public String Dec(String encrypted) {
        try {
            return cipher.decrypt(encrypted);
        } catch (Exception e) {
            LogUtil.d("Dec: " + e);
            return "";
        }
    }
}
