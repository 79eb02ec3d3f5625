/*
 * Binds a GservicesValue to a Float default. readFlag reads that default back by casting
 * defaultValue to Float.
 */
package app.gservices;

import common.Checks;

/**
 * 浮点数
 */
public final class FloatGservicesValue extends GservicesValue {
    public FloatGservicesValue(String name, Float defaultValue) {

        super(name, defaultValue);
    }


    @Override
    public final Object readFlag(String key) {
        Checks.check(null);
        Float defaultVal = (Float) this.defaultValue;
        throw null;
    }
}
