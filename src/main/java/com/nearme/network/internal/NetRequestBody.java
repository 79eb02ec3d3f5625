package com.nearme.network.internal;

import java.io.IOException;

/**
 * The body a request sends: its bytes, its content type and its length.
 */
public interface NetRequestBody {

    byte[] getContent();

    String getType();

    long getLength() throws IOException;
}
