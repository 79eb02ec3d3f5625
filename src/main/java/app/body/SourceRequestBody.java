package app.body;

import okio.ByteString;

/**
 * A request body whose bytes come from a source rather than a byte array.
 */
public class SourceRequestBody extends StreamedRequestBody {
    private final ByteString source;

    public SourceRequestBody(String type, ByteString source) {
        super(type);
        this.source = source;
    }

    public ByteString getSource() {
        return source;
    }

    @Override
    public long getLength() {
        return source == null ? 0 : source.size();
    }
}
