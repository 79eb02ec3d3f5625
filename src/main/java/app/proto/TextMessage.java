/*
 * Protobuf-lite message with a boolean and a string that answers library requests in dynamicMethod
 * by MethodToInvoke ordinal. Its default instance is registered at class load and returned by
 * getDefaultInstance and by ordinal 5.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class TextMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final TextMessage DEFAULT_INSTANCE;
    private int bits;
    private boolean enabled;
    /**
     * Non-null from the start, so reading text from a fresh or default instance never yields null.
     */
    private String text = "";

    public static TextMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object input, Object extra) {
        // Ordinals 0 and 2 through 5 are answered. Ordinals 1, 6 and any others fall through and
        // return null.
        switch (method.ordinal()) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                Object[] objects = new Object[]{"", "", ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3: {
                return new TextMessage();
            }
            case 4: {
                return new TextMessageBuilder(null);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
        }
        return null;
    }

    static {
        DEFAULT_INSTANCE = new TextMessage();
        registerDefaultInstance(TextMessage.class, DEFAULT_INSTANCE);
    }
}
