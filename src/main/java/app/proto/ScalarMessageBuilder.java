package app.proto;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.Bf_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.Pe_2;

public final class ScalarMessageBuilder extends Pe_2 implements Bf_2 {
    // Not meant to be called; always throws.
    public ScalarMessageBuilder() {
        super(null);
        throw null;
    }
    public ScalarMessageBuilder(BytesDecoder decoder) {
        super(ScalarMessage.getDefaultInstance());
    }
}
