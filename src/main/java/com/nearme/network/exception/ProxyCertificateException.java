package com.nearme.network.exception;

/**
 * A TLS certificate failure; the engine never retries a request that ends in one.
 */
public class ProxyCertificateException extends BaseDALException {

    public ProxyCertificateException(Throwable cause) {
        super(cause);
    }
}
