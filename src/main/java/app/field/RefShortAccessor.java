/*
 * Reads and writes a short field by reflection on the object from the inherited getTarget.
 * readValue throws on failure, getValueOr logs it and returns the fallback, getValue falls back to
 * DEFAULT_VALUE, and setValue only logs a failed write.
 */
package app.field;

import android.util.Log;

import java.lang.reflect.Field;

public class RefShortAccessor extends FieldAccessor<Short> {
    public static final String TAG = "RefShort";
    public static final short DEFAULT_VALUE = (Short) DefaultValues.DEFAULTS.get(Short.class);

    public RefShortAccessor(Class<?> clazz, Field field) {
        super(clazz, field, TAG);
    }

    public short getValue(Object obj) {
        return getValueOr(obj, DEFAULT_VALUE);
    }

    public short getValueOr(Object obj, short defValue) {
        try {
            return readValue(obj);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return defValue;
        }
    }

    public short readValue(Object obj) throws Exception {
        Object target = getTarget(obj);
        // Field.getShort accepts only short and byte fields. Any other type throws, and the
        // getters then return the fallback.
        return field.getShort(target);
    }

    public void setValue(Object obj, short value) {
        try {
            Object target = getTarget(obj);
            field.setShort(target, value);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
