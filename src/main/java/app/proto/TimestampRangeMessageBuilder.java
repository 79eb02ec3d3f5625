/*
 * Library builder seeded with TimestampRangeMessage's default instance. TimestampRangeMessage
 * passes null for the ValueIndexMap5 argument, which only selects this constructor over the
 * throwing one.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class TimestampRangeMessageBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    // Not meant to be called; always throws.
    public TimestampRangeMessageBuilder() {
        super(null);
        throw null;
    }
    public TimestampRangeMessageBuilder(ValueIndexMap5 indexMap) {
        super(TimestampRangeMessage.getDefaultInstance());
    }
}
