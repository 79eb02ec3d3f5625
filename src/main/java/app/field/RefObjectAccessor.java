/*
 * Reads and writes a reference field typed T by reflection on the object from the inherited
 * getTarget. readValue throws on failure, while getValueOr and setValue log the failure instead.
 */
package app.field;

import android.util.Log;

import java.lang.reflect.Field;

public class RefObjectAccessor<T> extends FieldAccessor<T> {
    public static final String TAG = "RefObject";

    public RefObjectAccessor(Class<?> clazz, Field field) {
        super(clazz, field, TAG);
    }

    public T getValue(Object obj) {
        return getValueOr(obj, null);
    }

    public T getValueOr(Object obj, T defValue) {
        try {
            return readValue(obj);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // A null fallback defers to the inherited getDefaultValue, so getValue always ends
            // there on failure. A field that holds null returns null and never reaches this
            // branch.
            return defValue != null ? defValue : getDefaultValue();
        }
    }

    public T readValue(Object obj) throws Exception {
        Object target = getTarget(obj);
        return (T) field.get(target);
    }

    public void setValue(Object obj, T value) {
        try {
            Object target = getTarget(obj);
            field.set(target, value);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
