package com.nearme.network.exception;

/**
 * Encrypting or decrypting a request or reply body failed.
 */
public class AesCipherException extends Exception {

    public AesCipherException(String message) {
        super(message);
    }

    public AesCipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
