package app.proto;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.Bf_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.We_2;

public final class NumberedTextMessage extends We_2 implements Bf_2 {
    private static final NumberedTextMessage DEFAULT_INSTANCE;
    private int bits;
    private int number;
    private String text = "";

    public static NumberedTextMessage getDefaultInstance() {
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
        We_2.l(NumberedTextMessage.class, DEFAULT_INSTANCE);
    }
}
