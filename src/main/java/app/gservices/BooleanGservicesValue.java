/*
 * Binds a GservicesValue to a Boolean default. readFlag reads that default back by casting
 * defaultValue to Boolean.
 */
package app.gservices;

import common.Checks;

/**
 * 通用布尔类型
 */
public final class BooleanGservicesValue extends GservicesValue {
    public BooleanGservicesValue(String name, Boolean defaultValue) {
        super(name, defaultValue);
    }

    @Override
    public final Object readFlag(String key) {
        Checks.check(null);
        Boolean defaultVal = (Boolean) this.defaultValue;
        throw null;
    }
}
