package app.field;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The value a failed read of each primitive type (boxed or not) gives. */
public final class DefaultValues {
    public static final Map<Class<?>, Object> DEFAULTS;

    static {
        Map<Class<?>, Object> map = new HashMap<>();
        put(map, Boolean.class, boolean.class, Boolean.FALSE);
        put(map, Byte.class, byte.class, (byte) 0);
        put(map, Character.class, char.class, (char) 0);
        put(map, Short.class, short.class, (short) 0);
        put(map, Integer.class, int.class, 0);
        put(map, Long.class, long.class, 0L);
        put(map, Float.class, float.class, 0f);
        put(map, Double.class, double.class, 0d);
        DEFAULTS = Collections.unmodifiableMap(map);
    }

    private DefaultValues() {
    }

    private static void put(Map<Class<?>, Object> map, Class<?> boxed, Class<?> primitive, Object value) {
        map.put(boxed, value);
        map.put(primitive, value);
    }
}
