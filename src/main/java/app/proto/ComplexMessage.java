/*
 * Holds a message with flags, two floats, a count, a mode and several nested values, and answers
 * requests through p, which maps a request number to a result. One DEFAULT_INSTANCE is built and
 * passed to We_2.l when the class loads. getDefaultInstance, p and ComplexMessageBuilder all
 * return or start from that same object.
 */
package app.proto;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.Bf_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.C6_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.D9_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.K8_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.S5_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.We_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.Y1_2;

public final class ComplexMessage extends We_2 implements Bf_2 {
    private static final ComplexMessage DEFAULT_INSTANCE;
    private int bits;
    private Object payload;
    private boolean flag1;
    private D9_2 detail;
    private boolean flag2;
    private K8_2 kind;
    private float scale;
    private boolean flag3;
    private boolean flag4;
    private boolean flag5;
    private float weight;
    private int count;
    private S5_2 options;
    private int mode;
    /**
     * Starts at 2, a value that p's fall-through branch never writes, so it stays distinct from 0
     * and 1 until that branch runs.
     */
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;

    public ComplexMessage() {
        this.mode = 0;
        this.memoizedIsInitialized = 2;
        this.memoizedSerializedSize = -1;
    }

    public static ComplexMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object p(int method, Object input, Object extra) {
        // Subtracting one sends request 1 to case 0. Request 3 builds the info array, 4 makes a
        // fresh instance, 5 a builder and 6 returns the default. Request 2 or any unlisted number
        // falls through.
        switch (method - 1) {
            case 0: {
                return this.memoizedIsInitialized;
            }
            case 2: {
                Object[] objects = new Object[]{"", "", "",
                        Y1_2.class, "", "", "",
                        "", "", "", "", "", "", "", "", "", C6_2.class};
                return We_2.i(DEFAULT_INSTANCE, "", objects);
            }
            case 3: {
                return new ComplexMessage();
            }
            case 4: {
                return new ComplexMessageBuilder(null);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
        }
        // Records whether an input was given: p(2, null, null) stores 0, any non-null input stores
        // 1, and the call returns null.
        this.memoizedIsInitialized = input == null ? (byte)0 : 1;
        return null;
    }

    static {
        // Assigned before We_2.l receives it, so the registered object and the one
        // getDefaultInstance returns are the same instance.
        DEFAULT_INSTANCE = new ComplexMessage();
        We_2.l(ComplexMessage.class, DEFAULT_INSTANCE);
    }
}
