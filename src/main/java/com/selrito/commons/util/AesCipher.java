/*
 * Decrypts Base64 strings with an AES key derived from a passphrase and salt, then checks that the
 * plaintext starts with a fixed header ending in a passphrase the caller supplies, and returns
 * only the text after that header. The constructor builds both ciphers once, so each decrypt call
 * only runs doFinal on the prepared decrypt cipher.
 */
package com.selrito.commons.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts content with an AES key derived from a passphrase and salt.
 */
public class AesCipher {

    /**
     * Fixed 16-byte initialisation vector, one AES block long, shared by both ciphers; the first
     * decrypted block is only right if it matches the vector used when the data was encrypted.
     */
    private static final byte[] iv = new byte[]{9, -21, 42, 50, -31, 73, 22, 75, 39, 94, 20, 79, 37, 8, -64, 46};

    private Cipher encryptCipher;
    private Cipher decryptCipher;

    public AesCipher(final byte[] salt, final String passPhrase) {
        try {
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
            final KeySpec spec = new PBEKeySpec(passPhrase.toCharArray(), salt, 1024, 256);
            // The PBE spec asks for 1024 iterations and a 256-bit key; the derived bytes are
            // rewrapped as a plain AES key so the standard AES/CBC/PKCS5Padding cipher accepts
            // them.
            final SecretKey tmp = factory.generateSecret(spec);
            final SecretKey secret = new SecretKeySpec(tmp.getEncoded(), "AES");
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(iv));
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(iv));
        } catch (final GeneralSecurityException e) {
            // A missing algorithm or provider, or a rejected key or IV, becomes an unchecked
            // exception, so construction either yields two ready ciphers or fails outright.
            throw new RuntimeException("Invalid environment", e);
        }
    }

    private String buildMagicWord() {
        return "AbRaCaDaBrA".toLowerCase();
    }

    public String decrypt(final String content, final String passPhrase) {
        if (content == null) {
            return null;
        }
        try {
            // Base64-decodes, decrypts and strips PKCS5 padding in one step, then reads the bytes
            // as UTF-8; the header prefix literal is 38 characters, so with passphrase "ab" the
            // header is 40 long and substring(40) returns the rest.
            final String pass = new String(decryptCipher.doFinal(Base64.decode(content)), "UTF-8");
            // Decrypted text must start with the expected header
            if (pass.indexOf("com.android.vending.licensing.Magia-2|" + passPhrase) != 0) {
                throw new RuntimeException("Header not found (invalid data or key):" + content);
            }
            // Strip the header from the result
            return pass.substring(38 + passPhrase.length(), pass.length());

        } catch (Base64DecoderException | IllegalBlockSizeException | BadPaddingException e) {
            // Malformed Base64, a length that is not a whole number of blocks, or bad padding (the
            // usual result of a wrong key) are rethrown unchecked with the input appended.
            throw new RuntimeException(e.getMessage() + ":" + content);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    public String getMagicWord() {
        return this.buildMagicWord();
    }
}
