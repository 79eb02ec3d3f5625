/*
 * Collects tracking key-value pairs in a HashMap and can attach a TrackProperties; put and
 * setProperties return the builder for chaining.
 */
package app.visualization;

import java.util.HashMap;
import java.util.Map;

/**
 * 键值对构造器
 */
public class PropertiesBuilder {

    public final Map<String, Object> values = new HashMap<String, Object>();
    public TrackProperties properties = null;

    public PropertiesBuilder put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /**
     * Returns the live map, not a copy, so later puts show through.
     */
    public Map<String, Object> getValues() {
        return values;
    }

    public TrackProperties getProperties() {
        return properties;
    }

    public PropertiesBuilder setProperties(TrackProperties properties) {
        this.properties = properties;
        return this;
    }
}
