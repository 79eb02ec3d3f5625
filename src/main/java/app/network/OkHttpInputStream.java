/*
 * InputStream adapter over an okhttp ResponseBody, used by NetworkConverter to hand a body to a
 * NetworkResponse. All three read forms delegate to the body's byteStream, and close also closes
 * the body.
 */
package app.network;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class OkHttpInputStream extends InputStream {
    public ResponseBody responseBody;

    public OkHttpInputStream(ResponseBody responseBody) {
        this.responseBody = responseBody;
    }

    @Override
    public void close() throws IOException {
        super.close();
        // InputStream's own close does nothing; closing the body frees its resources.
        this.responseBody.close();
    }

    @Override
    public int read() throws IOException {
        return this.responseBody.byteStream().read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return this.responseBody.byteStream().read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int byteCount) throws IOException {
        return this.responseBody.byteStream().read(buffer, offset, byteCount);
    }
}
