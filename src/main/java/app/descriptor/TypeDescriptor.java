package app.descriptor;

/**
 * Immutable record of a name, a kind and a Class; the constructor does not check kind against
 * KIND_DEFAULT (0) or KIND_ALTERNATE (1), so any int is stored.
 */
public class TypeDescriptor {
    public static final int KIND_ALTERNATE = 1;
    public static final int KIND_DEFAULT = 0;
    public final int kind;
    public final String name;
    public final Class<?> type;

    public TypeDescriptor(String name, int kind, Class<?> type) {
        this.name = name;
        this.kind = kind;
        this.type = type;
    }

    public Class<?> getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public int getKind() {
        return this.kind;
    }
}
