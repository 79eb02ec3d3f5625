/*
 * Holds a flag and three nested parts, and answers requests through p, keyed by a request number
 * shifted down by one. One DEFAULT_INSTANCE is created and passed to We_2.l at class load.
 * getDefaultInstance, p and ConfigMessageBuilder all hand out that object.
 */
package app.proto;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.Bf_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.G5_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.M5_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.We_2;

public final class ConfigMessage extends We_2 implements Bf_2 {
    private static final ConfigMessage DEFAULT_INSTANCE;
    private int bits;
    private G5_2 firstPart;
    private M5_2 secondPart;
    private byte memoizedIsInitialized;
    private boolean enabled;
    private Hint thirdPart;

    public ConfigMessage() {
        // p's fall-through branch stores only 0 or 1 and never 2, so a fresh instance can be told
        // apart until p records an input.
        this.memoizedIsInitialized = 2;
    }

    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object p(int method, Object input, Object extra) {
        switch (method - 1) {
            case 0: {
                return this.memoizedIsInitialized;
            }
            case 2: {
                Object[] objects = new Object[]{"", "", "", "", ""};
                return We_2.i(DEFAULT_INSTANCE, "", objects);
            }
            case 3: {
                return new ConfigMessage();
            }
            case 4: {
                return new ConfigMessageBuilder(null);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
        }
        // Request 2 or any unlisted number ends here: a null input stores 0, anything else stores
        // 1, and the result is null.
        this.memoizedIsInitialized = input == null ? (byte)0 : 1;
        return null;
    }

    static {
        DEFAULT_INSTANCE = new ConfigMessage();
        We_2.l(ConfigMessage.class, DEFAULT_INSTANCE);
    }
}
