package app.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's one password cipher: AES-128/CBC/PKCS5Padding, key and IV taken from the SHA-256 of a
 * fixed SDK constant (bytes 0-15 the key, 16-31 the IV), text as UTF-8, cipher text as Base64
 * (NO_WRAP). Used by the bind dialog and, through EyouTool, by the login panel, so a password
 * stored by either reads back in the other.
 */
public class AesCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_SEED = "zalbezo.sdk.password.v1";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public AesCipher() {
        byte[] digest;
        try {
            // SHA-256 gives 32 bytes: bytes 0-15 become the AES-128 key and bytes 16-31 the IV.
            // Key and IV are identical on every run, so the same text always encrypts to the same
            // output.
            digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(UTF_8));
        } catch (Exception e) {
            // Every Java platform must provide SHA-256, so this is not expected to throw.
            throw new IllegalStateException(e);
        }
        key = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES");
        iv = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
    }

    public String encrypt(String plain) throws Exception {
        // A new Cipher is made per call because Cipher instances are stateful. Only the key and IV
        // are shared.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        // PKCS5 padding always adds at least one byte. For example, a 6-byte password pads to 16
        // bytes, which is 24 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // Invalid Base64 or text encrypted with another key throws here, and the exception reaches
        // the caller.
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), UTF_8);
    }
}
