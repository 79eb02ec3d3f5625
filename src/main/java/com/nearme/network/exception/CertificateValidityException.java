package com.nearme.network.exception;

/**
 * A TLS certificate failure; the engine never retries a request that ends in one.
 */
public class CertificateValidityException extends BaseDALException {

    public CertificateValidityException(Throwable cause) {
        super(cause);
    }
}
