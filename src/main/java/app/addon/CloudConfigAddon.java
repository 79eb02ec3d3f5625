/*
 * Abstract addon fixed to type "cloudConfig", the key AddonRegistry uses; subclasses supply
 * enabling, debug mode and config lookup by path.
 */
package app.addon;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;

@DoNotProGuard
public abstract class CloudConfigAddon implements Addon {

    @Override
    public String getType() {
        return "cloudConfig";
    }

    public abstract void setEnabled(boolean enabled);

    public abstract void setDebugMode(boolean isDebugMode);

    public abstract String getConfig(String path);
}
