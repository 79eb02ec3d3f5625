/*
 * Protobuf-lite message with an int and a string. Its dynamicMethod answers library requests by
 * MethodToInvoke ordinal, and its registered default instance backs getDefaultInstance and
 * NumberedTextMessageBuilder.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class NumberedTextMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final NumberedTextMessage DEFAULT_INSTANCE;
    private int bits;
    private int number;
    /**
     * Initialized to a non-null string, so a fresh or default instance never exposes null text.
     */
    private String text = "";

    public static NumberedTextMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object input, Object extra) {
        // Ordinal 0 gives 1, 2 gives the message info from a three-entry array, 3 a new instance,
        // 4 a builder and 5 the default. Every other ordinal returns null.
        switch (method.ordinal()) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                Object[] objects = new Object[]{"", "", ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3: {
                return new NumberedTextMessage();
            }
            case 4: {
                return new NumberedTextMessageBuilder(null);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
        }
        return null;
    }

    static {
        DEFAULT_INSTANCE = new NumberedTextMessage();
        registerDefaultInstance(NumberedTextMessage.class, DEFAULT_INSTANCE);
    }
}
