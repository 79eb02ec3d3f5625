package app.body;

import com.nearme.network.internal.NetRequestBody;

import okio.ByteString;

/**
 * A request body whose bytes come from a source rather than a byte array.
 */
public class SourceRequestBody implements NetRequestBody {
    private final String type;
    private final ByteString source;

    public SourceRequestBody(String type, ByteString source) {
        this.type = type;
        this.source = source;
    }

    public ByteString getSource() {
        return source;
    }

    @Override
    public byte[] getContent() {
        return null;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public long getLength() {
        return source == null ? 0 : source.size();
    }
}
