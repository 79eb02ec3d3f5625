package cast;

/**
 * Casts that answer null instead of throwing.
 */
public final class TypeCasts {
    private TypeCasts() {
    }

    /** obj as a type, or null when obj is null or not of that type. */
    public static <T> T safeCast(Class<T> type, Object obj) {
        return type.isInstance(obj) ? type.cast(obj) : null;
    }
}
