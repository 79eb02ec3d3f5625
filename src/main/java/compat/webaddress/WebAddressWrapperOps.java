/*
 * Performs each operation on the color inner WebAddressWrapper while taking and returning it as
 * Object. Each method casts its argument and throws ClassCastException for any other type.
 * WebAddressCompat reaches it through its static forwarders.
 */
package compat.webaddress;

import com.color.inner.net.WebAddressWrapper;

public class WebAddressWrapperOps {

    public static Object create(String str) {
        return new WebAddressWrapper(str);
    }

    public static Object hostOf(Object obj) {
        return ((WebAddressWrapper) obj).getHost();
    }

    public static Object pathOf(Object obj) {
        return ((WebAddressWrapper) obj).getPath();
    }

    public static Object schemeOf(Object obj) {
        return ((WebAddressWrapper) obj).getScheme();
    }

    public static void setPathOf(Object obj, String str) {
        ((WebAddressWrapper) obj).setPath(str);
    }

    public static Object stringOf(Object obj) {
        return ((WebAddressWrapper) obj).toString();
    }
    
}
