/*
 * Encrypts and decrypts byte arrays with AES in CBC mode under the fixed key KEY. encrypt draws a
 * fresh random 16-byte IV, puts it in front of the cipher text and Base64-encodes the result with
 * the caller's flags. decrypt undoes those steps in reverse order. Both methods catch every
 * exception and return an empty array, so a failure looks the same as empty output.
 */
package a.a.a.b.c;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC for the stored login state: Base64 text of the 16-byte IV followed by the cipher text.
 */
public class CryptoUtil {
    /**
     * AES accepts only 16, 24 or 32 key bytes, so this string must keep its 16-byte UTF-8 length
     * or init will throw.
     */
    public static final byte[] KEY = "com.torrera.sdk.".getBytes(StandardCharsets.UTF_8);

    public static byte[] encrypt(byte[] data, int flags) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            // copyOf makes an array of the full output length with the IV in bytes 0 to 15, and
            // the cipher text is then copied in from offset 16.
            byte[] out = Arrays.copyOf(iv, 16 + encrypted.length);
            System.arraycopy(encrypted, 0, out, 16, encrypted.length);
            return Base64.encode(out, flags);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** Empty or unreadable data decrypts to no bytes. */
    public static byte[] decrypt(byte[] data, int flags) {
        try {
            byte[] raw = Base64.decode(data, flags);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 decoded bytes are the IV. Input that decodes to fewer than 16 bytes
            // throws here and so yields an empty array.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(raw, 0, 16));
            return cipher.doFinal(raw, 16, raw.length - 16);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
