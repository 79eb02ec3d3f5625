/*
 * Binds a GservicesValue to an Integer default. readFlag reads that default back by casting
 * defaultValue to Integer.
 */
package app.gservices;

import common.Checks;

/**
 * 通用整型
 */
public final class IntegerGservicesValue extends GservicesValue {
    public IntegerGservicesValue(String name, Integer defaultValue) {

        super(name, defaultValue);
    }

    @Override
    public final Object readFlag(String key) {
        Checks.check(null);
        Integer defaultVal = (Integer) this.defaultValue;
        throw null;
    }
}
