/*
 * Parses a URL and exposes its host, path, scheme and string form through whichever backend
 * ApiVersion selects, checked in a fixed order: the framework android.net.WebAddress, the oplus
 * inner WebAddressWrapper, then the color inner wrapper reached through WebAddressWrapperOps. The
 * constructor stores the result in webAddress for the first backend, or in wrapper for the other
 * two. Each accessor repeats the same checks to pick the field and cast it, so it relies on
 * ApiVersion answering as it did at construction. When no backend applies, the accessors throw
 * UnSupportedApiVersionException, but toString does not.
 */
package compat.webaddress;

import android.net.WebAddress;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;

import version.ApiVersion;

public class WebAddressCompat {

    public WebAddress webAddress;
    public Object wrapper;

    /**
     * Leaves both fields null, so an accessor reaches a null field unless one of the public fields
     * is assigned first.
     */
    public WebAddressCompat() {
    }

    /**
     * Static forwarders to WebAddressWrapperOps. They pass the color wrapper as Object, and the
     * cast to its real type happens there, failing if another object is passed.
     */
    @OplusCompatibleMethod
    public static Object stringOf(Object obj) {
        return WebAddressWrapperOps.stringOf(obj);
    }

    @OplusCompatibleMethod
    public static Object hostOf(Object obj) {
        return WebAddressWrapperOps.hostOf(obj);
    }

    @OplusCompatibleMethod
    public static Object pathOf(Object obj) {
        return WebAddressWrapperOps.pathOf(obj);
    }

    @OplusCompatibleMethod
    public static Object schemeOf(Object obj) {
        return WebAddressWrapperOps.schemeOf(obj);
    }

    @OplusCompatibleMethod
    public static void setPathOf(Object obj, String str) {
        WebAddressWrapperOps.setPathOf(obj, str);
    }

    @OplusCompatibleMethod
    public static Object create(String str) {
        return WebAddressWrapperOps.create(str);
    }

    /**
     * Throws when none of the three backends applies, so no instance is created.
     */
    @RequiresApi(api = 29)
    public WebAddressCompat(String uri) throws UnSupportedApiVersionException {
        if (ApiVersion.useFrameworkApi()) {
            webAddress = new WebAddress(uri);
        } else if (ApiVersion.useOplusInnerApi()) {
            wrapper = new com.oplus.inner.net.WebAddressWrapper(uri);
        } else if (ApiVersion.useColorInnerApi()) {
            wrapper = create(uri);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    @RequiresApi(api = 29)
    public String getHost() throws UnSupportedApiVersionException {
        if (ApiVersion.useFrameworkApi()) {
            return webAddress.getHost();
        } else if (ApiVersion.useOplusInnerApi()) {
            return ((com.oplus.inner.net.WebAddressWrapper) wrapper).getHost();
        } else if (ApiVersion.useColorInnerApi()) {
            // hostOf returns Object, so the result is cast to String here.
            return (String) hostOf(wrapper);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    @RequiresApi(api = 29)
    public String getPath() throws UnSupportedApiVersionException {
        if (ApiVersion.useFrameworkApi()) {
            return webAddress.getPath();
        } else if (ApiVersion.useOplusInnerApi()) {
            return ((com.oplus.inner.net.WebAddressWrapper) wrapper).getPath();
        } else if (ApiVersion.useColorInnerApi()) {
            return (String) pathOf(wrapper);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    @RequiresApi(api = 29)
    public String getScheme() throws UnSupportedApiVersionException {
        if (ApiVersion.useFrameworkApi()) {
            return webAddress.getScheme();
        } else if (ApiVersion.useOplusInnerApi()) {
            return ((com.oplus.inner.net.WebAddressWrapper) wrapper).getScheme();
        } else if (ApiVersion.useColorInnerApi()) {
            return (String) schemeOf(wrapper);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    @RequiresApi(api = 29)
    public void setPath(String path) throws UnSupportedApiVersionException {
        if (ApiVersion.useFrameworkApi()) {
            webAddress.setPath(path);
        } else if (ApiVersion.useOplusInnerApi()) {
            ((com.oplus.inner.net.WebAddressWrapper) wrapper).setPath(path);
        } else if (ApiVersion.useColorInnerApi()) {
            setPathOf(wrapper, path);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    /**
     * Returns an empty string instead of throwing, because toString cannot declare the checked
     * UnSupportedApiVersionException.
     */
    @Override
    @RequiresApi(api = 29)
    public String toString() {
        if (ApiVersion.useFrameworkApi()) {
            return webAddress.toString();
        } else if (ApiVersion.useOplusInnerApi()) {
            return ((com.oplus.inner.net.WebAddressWrapper) wrapper).toString();
        } else if (ApiVersion.useColorInnerApi()) {
            return (String) stringOf(wrapper);
        } else {
            return "";
        }
    }

}
