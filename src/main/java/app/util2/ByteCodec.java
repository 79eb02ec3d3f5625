package app.util2;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 text for bytes and back (keys, IVs, signatures, images). Not app.util7.ByteCodec (hex).
 */
public final class ByteCodec {
    private ByteCodec() {
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }

    public static String encode(String text) {
        return text == null ? null : encode(text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decodeBytes(String base64) {
        return base64 == null ? null : Base64.getDecoder().decode(base64);
    }

    public static byte[] toBytes(String base64) {
        return decodeBytes(base64);
    }
}
