package codec;

import io.protostuff.Schema;
import io.protostuff.runtime.RuntimeSchema;

/**
 * The protostuff schema of a class, built from its fields on first use and kept by the runtime.
 */
public final class SchemaRegistry {
    private SchemaRegistry() {
    }

    public static <T> Schema<T> getSchema(Class<T> cls) {
        return RuntimeSchema.getSchema(cls);
    }
}
