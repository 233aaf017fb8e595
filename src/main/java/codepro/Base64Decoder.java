package codepro;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 decoding for DecodeUtil.
 */
public class Base64Decoder {

    /**
     * Returns the decoded bytes; text that is not Base64 throws IOException. android.util.Base64
     * would skip characters outside its alphabet, so they are refused first.
     */
    public byte[] decode(String text) throws IOException {
        if (!text.matches("[A-Za-z0-9+/=\\s]*")) {
            throw new IOException("not Base64: " + text);
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}
