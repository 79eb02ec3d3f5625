/*
 * Sets up, once when the class loads, a lookup from each MethodToInvoke ordinal to a case number 1
 * to 7. The List, Primary, Secondary and TimestampRange builders take this type.
 */
package app.proto;

import com.google.protobuf.GeneratedMessageLite;

public final class ValueIndexMap5 {
    public static final int[] indexes;

    static {
        GeneratedMessageLite.MethodToInvoke.values();
        indexes = new int[7];
        try {
            // Ordinal 5 reads 4 and ordinal 2 reads 3. A slot whose assignment throws
            // NoSuchFieldError stays 0 while the remaining ones are still set.
            ValueIndexMap5.indexes[3] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ValueIndexMap5.indexes[4] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ValueIndexMap5.indexes[2] = 3;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ValueIndexMap5.indexes[5] = 4;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ValueIndexMap5.indexes[6] = 5;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ValueIndexMap5.indexes[0] = 6;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ValueIndexMap5.indexes[1] = 7;
        }
        catch (NoSuchFieldError ignored) {}
    }
}
