/*
 * Wraps another request body and exposes a gzip-compressed copy of its bytes, computed once in the
 * constructor, while the content type is taken unchanged from the wrapped body.
 */
package com.nearme.network.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipRequestBody implements NetRequestBody {

    public NetRequestBody source;
    public byte[] gzipContent;

    public GzipRequestBody(NetRequestBody requestBody) {
        this.source = requestBody;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            OutputStream gzip = new GZIPOutputStream(baos);
            gzip.write(source.getContent());
            // Closing finishes the gzip stream and writes its trailer, so the buffer holds
            // complete data only after this call.
            gzip.close();
            gzipContent = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] getContent() {
        return gzipContent;
    }

    @Override
    public String getType() {
        return source.getType();
    }

    @Override
    public long getLength() throws IOException {
        return (gzipContent != null ? gzipContent.length : 0);
    }
}
