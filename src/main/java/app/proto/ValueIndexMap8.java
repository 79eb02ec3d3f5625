package app.proto;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.Ve_2;

public final class ValueIndexMap8 {
    public static final int[] indexes;

    static {
        Ve_2.a();
        indexes = new int[7];
        try {
            ValueIndexMap8.indexes[3] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ValueIndexMap8.indexes[4] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ValueIndexMap8.indexes[2] = 3;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ValueIndexMap8.indexes[5] = 4;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ValueIndexMap8.indexes[6] = 5;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ValueIndexMap8.indexes[0] = 6;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ValueIndexMap8.indexes[1] = 7;
        }
        catch (NoSuchFieldError ignored) {}
    }
}
