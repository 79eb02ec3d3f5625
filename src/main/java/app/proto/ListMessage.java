package app.proto;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.Bf_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.We_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ef_2;

public final class ListMessage extends We_2 implements Bf_2 {
    private static final ListMessage DEFAULT_INSTANCE;
    private ef_2 items = We_2.B();

    public static ListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object p(int method, Object input, Object extra) {
        switch (method - 1) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                Object[] objects = new Object[]{"", TimestampRangeMessage.class};
                return We_2.i(DEFAULT_INSTANCE, "", objects);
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
        We_2.l(ListMessage.class, DEFAULT_INSTANCE);
    }
}
