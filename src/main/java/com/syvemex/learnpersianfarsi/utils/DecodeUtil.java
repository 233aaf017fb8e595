/*
 * Turns encrypted strings back into text using a key and a prefix that both come from the native
 * library loaded when the class is initialised. decrypt runs two rounds: each Base64-decodes the
 * current value, AES-decrypts it and cuts off as many leading characters as the second native
 * string has. Any decoding or cipher exception it catches makes it return the input unchanged.
 */
package com.syvemex.learnpersianfarsi.utils;

import codepro.Base64Decoder;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DecodeUtil {


    /**
     * Its result supplies the bytes of the AES key.
     */
    public native String stringFromJNI();

    /**
     * Only the length of this string is used: it is the number of characters removed after each
     * round.
     */
    public native String stringFromJNI2();

    public final Key getSecretKey() {
        Key key;
        String secretCode = "";
        try {

            secretCode = stringFromJNI();

            // Key bytes use the platform default charset, and AES accepts only 16, 24 or 32 bytes;
            // any other length fails at cipher.init as InvalidKeyException, which decrypt catches.
            key = new SecretKeySpec(secretCode.getBytes(), "AES");

        } catch (Exception e) {
            // Used only when the native call throws.
            key = new SecretKeySpec("FALLBACK_KEY_PLACEHOLDER".getBytes(), "AES");
        }
        return key;
    }


    public String decrypt(String text) {

        String value = text;

        try {
            Key key = getSecretKey();

            // Plain "AES" uses the provider's default mode and padding.
            Cipher cipher = Cipher.getInstance("AES");
            // Initialised once and reused for both rounds, since doFinal resets the cipher after
            // each call.
            cipher.init(Cipher.DECRYPT_MODE, key);

            // decode and decrypt twice, dropping the native prefix each time
            for (int i = 0; i < 2; i++) {

                byte[] decodedValue = new Base64Decoder().decode(value);
                byte[] decryptedValue = cipher.doFinal(decodedValue);
                String decryptedText = new String(decryptedValue);
                // With a prefix length of 3, a round that decrypts to "xyzvalue" passes on
                // "value".
                value = decryptedText.substring(stringFromJNI2().length());
            }

            return value;

        } catch (IllegalBlockSizeException e) {
            String ex = "IllegalBlockSizeException = " + e.getMessage();
        } catch (BadPaddingException e) {
            String ex = "BadPaddingException = " + e.getMessage();
        } catch (IOException e) {
            String ex = "IOException = " + e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            String ex = "NoSuchAlgorithmException = " + e.getMessage();
        } catch (NoSuchPaddingException e) {
            String ex = "NoSuchPaddingException = " + e.getMessage();
        } catch (InvalidKeyException e) {
            String ex = "InvalidKeyException = " + e.getMessage();
        }

        // Reached after any caught exception, so callers cannot tell a failed decrypt from an
        // input that was returned unchanged.
        return text;
    }

    static {
        // Runs at class initialisation, before either native method can be called.
        System.loadLibrary("native-lib");
    }
}
