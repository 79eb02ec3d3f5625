package app.body;

import com.nearme.network.internal.NetRequestBody;

/**
 * A request body with no byte array of its own (getContent is null): NetworkConverter builds the
 * sent body from the subclass's source or parts, under the declared type.
 */
public abstract class StreamedRequestBody implements NetRequestBody {
    private final String type;

    protected StreamedRequestBody(String type) {
        this.type = type;
    }

    @Override
    public byte[] getContent() {
        return null;
    }

    @Override
    public String getType() {
        return type;
    }
}
