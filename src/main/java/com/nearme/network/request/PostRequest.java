/*
 * Base for POST requests: subclasses supply the body, and gzip stays off unless overridden.
 */
package com.nearme.network.request;

import com.nearme.network.internal.NetRequestBody;

public abstract class PostRequest extends IRequest {

    public abstract NetRequestBody getRequestBody();

    public boolean gzip() {
        return false;
    }

}
