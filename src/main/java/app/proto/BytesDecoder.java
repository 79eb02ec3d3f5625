package app.proto;

/**
 * Parameter type of the builders' package-internal constructor, which the messages call with null
 * to make a builder of their default instance; it is never instantiated.
 */
public final class BytesDecoder {
    private BytesDecoder() {
    }
}
