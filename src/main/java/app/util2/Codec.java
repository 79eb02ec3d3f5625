package app.util2;

import java.util.Base64;

/**
 * The Base64 coders AesCrypto writes and reads cipher text with.
 */
public final class Codec {
    private Codec() {
    }

    public static Base64.Encoder encoder() {
        return Base64.getEncoder();
    }

    public static Base64.Decoder decoder() {
        return Base64.getDecoder();
    }
}
