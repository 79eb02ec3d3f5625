/*
 * Library builder seeded with TextValueMessage's default instance. TextValueMessage passes null
 * for the ValueIndexMap4 argument, which only selects this constructor over the throwing one.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class TextValueMessageBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    // Not meant to be called; always throws.
    public TextValueMessageBuilder() {
        super(null);
        throw null;
    }
    public TextValueMessageBuilder(ValueIndexMap4 indexMap) {
        super(TextValueMessage.getDefaultInstance());
    }
}
