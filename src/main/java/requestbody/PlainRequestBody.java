package requestbody;

import com.nearme.network.cache.HttpConstants;
import com.nearme.network.internal.NetRequestBody;

import java.nio.charset.StandardCharsets;

/**
 * A text body sent as it is (JSON unless another type is given).
 */
public class PlainRequestBody implements NetRequestBody {
    private final String type;
    private final byte[] content;

    public PlainRequestBody(String type, String content) {
        this.type = type;
        this.content = content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public byte[] getContent() {
        return content;
    }

    @Override
    public String getType() {
        return type == null || type.isEmpty() ? HttpConstants.CONTENT_TYPE_JSON : type;
    }

    @Override
    public long getLength() {
        return content.length;
    }
}
