/*
 * Carries the error part of a response as plain strings: a code, a message, a page title, and a
 * link text with its URL. NetDefaultRspDto stores one of these and returns it from getErrorResp.
 */
package com.pririvan.jsbridge.greenlist;

import androidx.annotation.Keep;

/**
 * 错误返回
 */
@Keep
public class ErrorRspDto {
    private String code;
    private String linkMsg;
    private String linkUrl;
    private String msg;
    private String pageTitle;

    public String getCode() {
        return code;
    }

    public String getLinkMsg() {
        return linkMsg;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getMsg() {
        return msg;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLinkMsg(String linkMsg) {
        this.linkMsg = linkMsg;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    @Override
    public String toString() {
        // The output is labelled "ErrorResp" and lists the fields in a different order from the
        // declarations; null fields print as 'null' inside quotes.
        return "ErrorResp{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", pageTitle='" + pageTitle + '\'' +
                ", linkMsg='" + linkMsg + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                '}';
    }
}
