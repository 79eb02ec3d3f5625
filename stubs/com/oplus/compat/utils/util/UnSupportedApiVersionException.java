// Stand-in for the OEM system SDK's UnSupportedApiVersionException (OEM library, not served): thrown when an OEM call has no path on this device.
package com.oplus.compat.utils.util;

public class UnSupportedApiVersionException extends Exception {
    public UnSupportedApiVersionException() {
        super();
    }

    public UnSupportedApiVersionException(String message) {
        super(message);
    }

    public UnSupportedApiVersionException(Throwable cause) {
        super(cause);
    }

    public UnSupportedApiVersionException(String message, Throwable cause) {
        super(message, cause);
    }
}
