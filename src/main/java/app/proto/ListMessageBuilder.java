package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class ListMessageBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    // Not meant to be called; always throws.
    public ListMessageBuilder() {
        super(null);
        throw null;
    }
    public ListMessageBuilder(ValueIndexMap5 indexMap) {
        super(ListMessage.getDefaultInstance());
    }
}
