/*
 * Protobuf-lite message holding one repeated list. dynamicMethod answers library requests by
 * MethodToInvoke ordinal, and the default instance is built and registered at class load.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

public final class ListMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final ListMessage DEFAULT_INSTANCE;
    /**
     * Starts as the library's empty list, so a new message has zero items instead of a null list.
     */
    private Internal.ProtobufList items = emptyProtobufList();

    public static ListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object input, Object extra) {
        // Ordinal 0 reports initialized as 1, 2 builds the message info, 3 makes a new instance, 4
        // a builder and 5 returns the default. Ordinals 1, 6 and any others return null.
        switch (method.ordinal()) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                Object[] objects = new Object[]{"", TimestampRangeMessage.class};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3: {
                return new ListMessage();
            }
            case 4: {
                return new ListMessageBuilder(null);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
        }
        return null;
    }

    static {
        DEFAULT_INSTANCE = new ListMessage();
        registerDefaultInstance(ListMessage.class, DEFAULT_INSTANCE);
    }
}
