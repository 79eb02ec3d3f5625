/*
 * Library builder seeded with WrapperMessage's default instance. WrapperMessage passes null for
 * the ValueIndexMap4 argument, which only selects this constructor over the throwing one.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class WrapperMessageBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    // Not meant to be called; always throws.
    public WrapperMessageBuilder() {
        super(null);
        throw null;
    }
    public WrapperMessageBuilder(ValueIndexMap4 indexMap) {
        super(WrapperMessage.getDefaultInstance());
    }
}
