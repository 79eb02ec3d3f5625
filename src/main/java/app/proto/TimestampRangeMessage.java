package app.proto;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.Bf_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.We_2;

public final class TimestampRangeMessage extends We_2 implements Bf_2 {
    private static final TimestampRangeMessage DEFAULT_INSTANCE;
    private int bits;
    private long firstTimestamp;
    private long lastTimestamp;

    public static TimestampRangeMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object p(int method, Object input, Object extra) {
        switch (method - 1) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                Object[] objects = new Object[]{"", "", ""};
                return We_2.i(DEFAULT_INSTANCE, "", objects);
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
        We_2.l(TimestampRangeMessage.class, DEFAULT_INSTANCE);
    }
}
