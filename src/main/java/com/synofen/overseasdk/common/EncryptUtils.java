/*
 * Static hashing and encoding helpers for the protocol. Both digests share digestHex, and the
 * Base64 and key helpers work on their input directly.
 */
package com.synofen.overseasdk.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Protocol encodings: password = SHA-256 hex, sign = MD5 hex, header signature = Base64.
 */
public class EncryptUtils {

    /**
     * The password as sent to the server: lowercase hex SHA-256 of its UTF-8 bytes.
     */
    public static String encrypt(String pwd) {
        return digestHex("SHA-256", pwd);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String MD5(String s) {
        return digestHex("MD5", s);
    }

    public static String encode(byte[] bytes) {
        // NO_WRAP keeps the Base64 text on one line with no trailing newline, as a header value
        // needs.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The sign key is used as the settings give it.
     */
    public static String secToNor(String key) {
        return key;
    }

    private static String digestHex(String algorithm, String s) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff turns the signed byte into 0..255, and %02x pads it to two
                // digits: byte -1 gives "ff" and byte 10 gives "0a". SHA-256 therefore always
                // yields 64 characters and MD5 yields 32.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Both algorithms are required on every Java platform, and the error is rethrown
            // unchecked so callers need no try block. A null input also ends here, because the
            // NullPointerException from getBytes is wrapped the same way.
            throw new IllegalStateException(e);
        }
    }
}
