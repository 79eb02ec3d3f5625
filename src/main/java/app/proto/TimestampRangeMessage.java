/*
 * Protobuf-lite message with two long timestamps, the class that ListMessage's info array refers
 * to. dynamicMethod answers library requests by MethodToInvoke ordinal, and a default instance is
 * registered at class load.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class TimestampRangeMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final TimestampRangeMessage DEFAULT_INSTANCE;
    private int bits;
    /**
     * Both longs start at the Java default of 0 in a new instance, since no constructor sets them.
     */
    private long firstTimestamp;
    private long lastTimestamp;

    public static TimestampRangeMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object input, Object extra) {
        // Ordinal 3 returns a new range with both timestamps at 0. Ordinals 1 and 6 return null.
        switch (method.ordinal()) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                Object[] objects = new Object[]{"", "", ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3: {
                return new TimestampRangeMessage();
            }
            case 4: {
                return new TimestampRangeMessageBuilder(null);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
        }
        return null;
    }

    static {
        DEFAULT_INSTANCE = new TimestampRangeMessage();
        registerDefaultInstance(TimestampRangeMessage.class, DEFAULT_INSTANCE);
    }
}
