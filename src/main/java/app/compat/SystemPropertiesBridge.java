/*
 * Exposes one static setter that forwards a property key and value to SystemPropertiesWrapper.
 */
package app.compat;

import com.color.inner.os.SystemPropertiesWrapper;

public class SystemPropertiesBridge {
    public SystemPropertiesBridge() {
    }

    public static void setProperty(String key, String value){
        SystemPropertiesWrapper.set(key, value);
    }

}
