// Stand-in for the closed TEE SDK (com.lorvirel.crypto; not rebuilt): thrown when a device cannot be set up.
package com.lorvirel.crypto.exception;

public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }

    public AuthException(Throwable cause) {
        super(cause);
    }
}
