package app.algorithm;

import java.io.IOException;

/**
 * How a disk cache writes an entry to bytes and reads it back.
 */
public interface CacheAlgorithm {
    byte[] encode(Object value) throws IOException;

    Object decode(byte[] bytes) throws IOException;
}
