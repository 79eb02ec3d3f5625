package app.proto;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.Bf_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.Pe_2;

public final class ListMessageBuilder extends Pe_2 implements Bf_2 {
    // Not meant to be called; always throws.
    public ListMessageBuilder() {
        super(null);
        throw null;
    }
    public ListMessageBuilder(ValueIndexMap5 indexMap) {
        super(ListMessage.getDefaultInstance());
    }
}
