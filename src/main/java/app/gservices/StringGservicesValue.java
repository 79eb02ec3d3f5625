/*
 * Binds a GservicesValue to a String default. readFlag reads that default back by casting
 * defaultValue to String.
 */
package app.gservices;

import common.Checks;

/**
 * 通用字符串
 */
public final class StringGservicesValue extends GservicesValue {
    public StringGservicesValue(String name, String defaultValue) {

        super(name, defaultValue);
    }

    @Override
    public final Object readFlag(String name) {
        Checks.check(null);
        String defaultVal = (String) this.defaultValue;
        throw null;
    }
}
