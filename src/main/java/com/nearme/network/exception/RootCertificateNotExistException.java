package com.nearme.network.exception;

/**
 * A TLS certificate failure; the engine never retries a request that ends in one.
 */
public class RootCertificateNotExistException extends BaseDALException {

    public RootCertificateNotExistException(Throwable cause) {
        super(cause);
    }
}
