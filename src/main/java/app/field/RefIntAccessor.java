/*
 * Reads and writes an int field by reflection on the object from the inherited getTarget.
 * readValue throws on failure, getValueOr logs it and returns the fallback, getValue falls back to
 * DEFAULT_VALUE, and setValue only logs a failed write.
 */
package app.field;

import android.util.Log;

import java.lang.reflect.Field;

public class RefIntAccessor extends FieldAccessor<Integer> {
    public static final String TAG = "RefInt";
    public static final int DEFAULT_VALUE = (Integer) DefaultValues.DEFAULTS.get(Integer.class);

    public RefIntAccessor(Class<?> clazz, Field field) {
        super(clazz, field, TAG);
    }

    public int getValue(Object obj) {
        return getValueOr(obj, DEFAULT_VALUE);
    }

    public int getValueOr(Object obj, int defValue) {
        try {
            return readValue(obj);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return defValue;
        }
    }

    public int readValue(Object obj) throws Exception {
        Object target = getTarget(obj);
        // Field.getInt widens byte, short and char fields, but a long field throws, so the getters
        // return the fallback.
        return field.getInt(target);
    }

    public void setValue(Object obj, int value) {
        try {
            Object target = getTarget(obj);
            field.setInt(target, value);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
