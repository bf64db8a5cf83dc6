/*
 * Hashes text to a fixed 32-character hex fingerprint with one static call and no state; equal
 * strings always give equal results, and a null argument fails at getBytes.
 */
package app.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes, as 32 lower-case hex digits.
 */
public final class XMD5Utils {
    private XMD5Utils() {
    }

    public static String stringToMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff widens the signed byte to 0..255, so -1 prints as ff rather than a
                // sign-extended int; %02x pads 10 to 0a, keeping two digits per byte.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
