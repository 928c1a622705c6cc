package com.selrito.commons.util;

/**
 * Base64 decoding with a checked error, as {@link AesCipher} reads its input.
 */
public class Base64 {
    public static byte[] decode(String source) throws Base64DecoderException {
        try {
            return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
