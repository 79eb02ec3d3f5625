package com.nearme.network.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP reply as the engine hands it on: status, headers and a body that is read from its
 * stream once, on the first getData, and then kept (so a cached reply can be served again).
 */
public class NetworkResponse implements Serializable {

    public String protocol;
    public boolean notModified;
    public int statusCode;
    public String statusMsg;
    public Map<String, String> headers;
    public byte[] data;
    private String url;
    private HashMap<String, String> transferData;
    private transient InputStream inputStream;

    public NetworkResponse() {
    }

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    public int getCode() {
        return statusCode;
    }

    public void updateInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        this.data = null;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Reads the whole body the first time and closes the stream; later calls give the same bytes.
     */
    public synchronized byte[] getData() throws IOException {
        if (data == null && inputStream != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try {
                int n;
                while ((n = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                close();
            }
            data = out.toByteArray();
        }
        return data;
    }

    public void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            inputStream = null;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, String> getTransferData() {
        return transferData;
    }

    public void setTransferData(HashMap<String, String> transferData) {
        this.transferData = transferData;
    }
}
