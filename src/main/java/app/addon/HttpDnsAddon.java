/*
 * Abstract addon keyed "httpdns" in AddonRegistry with a no-op stop; subclasses take an okhttp
 * Response as config and provide a Dns resolver.
 */
package app.addon;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;

import okhttp3.Response;
import okhttp3.Dns;

@DoNotProGuard
public abstract class HttpDnsAddon implements Addon {

    @Override
    public void stop() {

    }

    @Override
    public String getType() {
        return "httpdns";
    }

    public abstract void setConfig(Response config);

    public abstract Dns getResolver();

    public abstract void refresh();

    public abstract String getHostname();
}
