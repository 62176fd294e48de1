/*
 * Encodes bytes as a standard, padded Base64 string without line breaks.
 */
package app.core;

import java.util.Base64;

public abstract class Base64Encoder {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
