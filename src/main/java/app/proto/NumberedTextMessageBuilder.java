/*
 * Library builder seeded with NumberedTextMessage's default instance. NumberedTextMessage passes
 * null for the ValueIndexMap3 argument, which only separates this constructor from the throwing
 * one.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class NumberedTextMessageBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    // Not meant to be called; always throws.
    public NumberedTextMessageBuilder() {
        super(null);
        throw null;
    }
    public NumberedTextMessageBuilder(ValueIndexMap3 indexMap) {
        super(NumberedTextMessage.getDefaultInstance());
    }
}
