/*
 * Reads and writes a float field by reflection on the object from the inherited getTarget.
 * readValue throws on failure, getValueOr logs it and returns the fallback, getValue falls back to
 * DEFAULT_VALUE, and setValue only logs a failed write.
 */
package app.field;

import android.util.Log;

import java.lang.reflect.Field;

public class RefFloatAccessor extends FieldAccessor<Float> {
    public static final String TAG = "RefFloat";
    public static final float DEFAULT_VALUE = (Float) DefaultValues.DEFAULTS.get(Float.class);

    public RefFloatAccessor(Class<?> clazz, Field field) {
        super(clazz, field, TAG);
    }

    public float getValue(Object obj) {
        return getValueOr(obj, DEFAULT_VALUE);
    }

    public float getValueOr(Object obj, float defValue) {
        try {
            return readValue(obj);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return defValue;
        }
    }

    public float readValue(Object obj) throws Exception {
        Object target = getTarget(obj);
        // Field.getFloat also accepts byte, short, char, int and long fields and widens them to
        // float.
        return field.getFloat(target);
    }

    public void setValue(Object obj, float value) {
        try {
            Object target = getTarget(obj);
            field.setFloat(target, value);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
