/*
 * Abstract request that adds public and encryption key fields for subclasses and requires each
 * subclass to turn a NetworkResponse into a typed result T.
 */
package com.nearme.network.internal;

public abstract class BaseRequest<T> extends  NetRequestBase{

    protected String publicKey;
    protected String encryptKey;

    /**
     * Uses method code 0, the same default as NetRequestBase.
     */
    public BaseRequest(String url) {
        this(0, url);
    }

    public BaseRequest(int method, String url) {
        super(method, url);
    }

    public void setEncryptKey(String encryptKey){
        this.encryptKey = encryptKey;
    }

    public void setPublicKey(String publicKey){
        this.publicKey = publicKey;
    }

    public abstract T parseNetworkResponse(NetworkResponse response);
}
