/*
 * Plain data holder for a JSON call's outcome: error code and message, the JSON text, a success
 * flag, the raw NetworkResponse and transfer data, all set and read through accessors.
 */
package com.nearme.network.json;

import androidx.annotation.Keep;

import com.nearme.network.internal.NetworkResponse;

import java.util.Map;

@Keep
public class JsonResult {

    private String errCode;
    private String errMessage;
    private String jsonData;
    /**
     * Defaults to false until setSuccess is called.
     */
    private boolean isSuccess;
    private NetworkResponse response;
    /**
     * The setter keeps the caller's map itself, not a copy.
     */
    private Map<String, String> transferData;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public NetworkResponse getResponse() {
        return response;
    }

    public void setResponse(NetworkResponse response) {
        this.response = response;
    }

    public Map<String, String> getTransferData(){
        return transferData;
    }

    public void setTransferData(Map<String,String> data){
        this.transferData = data;
    }
}
