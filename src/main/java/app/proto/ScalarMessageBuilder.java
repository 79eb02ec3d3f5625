/*
 * Library builder seeded with ScalarMessage's default instance. ScalarMessage passes null for the
 * BytesDecoder argument, which just selects this constructor.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class ScalarMessageBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    // Not meant to be called; always throws.
    public ScalarMessageBuilder() {
        super(null);
        throw null;
    }
    public ScalarMessageBuilder(BytesDecoder decoder) {
        super(ScalarMessage.getDefaultInstance());
    }
}
