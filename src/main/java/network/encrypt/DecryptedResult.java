/*
 * Mutable holder for a decrypted response, with public fields and matching getters and setters;
 * EncryptedBytesRequest sets its success flag and decrypted body.
 */
package network.encrypt;

import java.util.Map;

public class DecryptedResult {
    public boolean success;
    public String cacheKey;
    public String sessionTicket;
    /**
     * Stored and returned by reference with no copy, so callers share the same array.
     */
    public byte[] body;
    public Map<String, String> headers;

    public String getCacheKey() {
        return cacheKey;
    }

    public String getSessionTicket() {
        return sessionTicket;
    }

    public byte[] getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setSessionTicket(String sessionTicket) {
        this.sessionTicket = sessionTicket;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
