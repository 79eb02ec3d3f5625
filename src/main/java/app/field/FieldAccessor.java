package app.field;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the Ref*Accessor classes: one reflected field of a class, made accessible once.
 * A static field is read with any (or a null) object; an instance field from the object given.
 */
public abstract class FieldAccessor<T> {
    protected final Class<?> clazz;
    protected final Field field;
    protected final String tag;

    protected FieldAccessor(Class<?> clazz, Field field, String tag) {
        this.clazz = clazz;
        this.field = field;
        this.tag = tag;
        field.setAccessible(true);
    }

    /** The object the field is read from: null for a static field. */
    protected Object getTarget(Object obj) {
        return Modifier.isStatic(field.getModifiers()) ? null : obj;
    }

    /** The default of the field's type (0, false, null...), from DefaultValues. */
    @SuppressWarnings("unchecked")
    public T getDefaultValue() {
        return (T) DefaultValues.DEFAULTS.get(field.getType());
    }

    /** The field's value on obj, or the type's default when it can't be read. */
    @SuppressWarnings("unchecked")
    public T get(Object obj) {
        try {
            return (T) field.get(getTarget(obj));
        } catch (Exception e) {
            return getDefaultValue();
        }
    }
}
