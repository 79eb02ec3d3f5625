/*
 * Binds a GservicesValue to a Long default. readFlag reads that default back by casting
 * defaultValue to Long.
 */
package app.gservices;

import common.Checks;

/**
 * 通用长整型
 */
public final class LongGservicesValue extends GservicesValue {
    public LongGservicesValue(String name, Long defaultValue) {

        super(name, defaultValue);
    }

    @Override
    public final Object readFlag(String key) {
        Checks.check(null);
        Long defaultVal = (Long) this.defaultValue;
        throw null;
    }
}
