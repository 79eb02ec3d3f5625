/*
 * Library builder seeded with TextMessage's default instance. TextMessage passes null for the
 * ValueIndexMap2 argument, which only selects this constructor.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class TextMessageBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    // Not meant to be called; always throws.
    public TextMessageBuilder() {
        super(null);
        throw null;
    }
    public TextMessageBuilder(ValueIndexMap2 indexMap) {
        super(TextMessage.getDefaultInstance());
    }
}
