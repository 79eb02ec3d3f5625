/*
 * Reads and writes a long field by reflection on the object from the inherited getTarget.
 * readValue throws on failure, getValueOr logs it and returns the fallback, getValue falls back to
 * DEFAULT_VALUE, and setValue only logs a failed write.
 */
package app.field;

import android.util.Log;

import java.lang.reflect.Field;

public class RefLongAccessor extends FieldAccessor<Long> {
    public static final String TAG = "RefLong";
    public static final long DEFAULT_VALUE = (Long) DefaultValues.DEFAULTS.get(Long.class);

    public RefLongAccessor(Class<?> clazz, Field field) {
        super(clazz, field, TAG);
    }

    public long getValue(Object obj) {
        return getValueOr(obj, DEFAULT_VALUE);
    }

    public long getValueOr(Object obj, long defValue) {
        try {
            return readValue(obj);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return defValue;
        }
    }

    public long readValue(Object obj) throws Exception {
        Object target = getTarget(obj);
        // Field.getLong also reads byte, short, char and int fields, widening them to long.
        return field.getLong(target);
    }

    public void setValue(Object obj, long value) {
        try {
            Object target = getTarget(obj);
            field.setLong(target, value);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
