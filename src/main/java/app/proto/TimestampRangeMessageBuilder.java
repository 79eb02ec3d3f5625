package app.proto;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.Bf_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.Pe_2;

public final class TimestampRangeMessageBuilder extends Pe_2 implements Bf_2 {
    // Not meant to be called; always throws.
    public TimestampRangeMessageBuilder() {
        super(null);
        throw null;
    }
    public TimestampRangeMessageBuilder(ValueIndexMap5 indexMap) {
        super(TimestampRangeMessage.getDefaultInstance());
    }
}
