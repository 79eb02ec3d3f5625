/*
 * Protobuf-lite message with a long and a float that answers library requests in dynamicMethod by
 * MethodToInvoke ordinal. The default instance is built through the constructor and registered
 * when the class loads.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class ScalarMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final ScalarMessage DEFAULT_INSTANCE;
    private int bits;
    private long longValue;
    private float ratio;

    public ScalarMessage() {
        // Applies to every instance, including the DEFAULT_INSTANCE built in the static block, so
        // ratio reads 0.5 until changed rather than the float default of 0.
        this.ratio = 0.5f;
    }

    public static ScalarMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object input, Object extra) {
        // Ordinal 3 returns a fresh instance whose ratio is already 0.5. Ordinals 1 and 6 fall
        // through and return null.
        switch (method.ordinal()) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                Object[] objects = new Object[]{"", "", ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3: {
                return new ScalarMessage();
            }
            case 4: {
                return new ScalarMessageBuilder(null);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
        }
        return null;
    }

    static {
        DEFAULT_INSTANCE = new ScalarMessage();
        registerDefaultInstance(ScalarMessage.class, DEFAULT_INSTANCE);
    }
}
