/*
 * Hashes a string with MD5 after removing newline, carriage return and tab characters. It returns
 * 32 lowercase hex digits, or null if MD5 is unavailable.
 */
package app.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

public abstract class Md5Util {

    public static String md5(String s) {
        String newString = stripLineBreaks(s);

        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(newString.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (byte aA : a) {
                // Each byte yields its high nibble and then its low nibble, so 0x3A becomes "3a".
                sb.append(Character.forDigit((aA & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(aA & 0x0f, 16));
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            Timber.e(e, "hash util md5 error");
        }

        return null;
    }

    private static String stripLineBreaks(String s) {
        StringBuilder str = new StringBuilder(s);
        // Walks from the end, so a deletion shifts only chars already visited. "a\r\nb" becomes
        // "ab".
        for (int i = str.length() - 1; i >= 0; i--) {
            if (str.charAt(i) == '\n') str.deleteCharAt(i);
            if (i < str.length() && str.charAt(i) == '\r') str.deleteCharAt(i);
            if (i < str.length() && str.charAt(i) == '\t') str.deleteCharAt(i);
        }
        return str.toString();
    }
}
