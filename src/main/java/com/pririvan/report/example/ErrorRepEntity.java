/*
 * Error part of a response: a status code and raw message, plus three processed display strings
 * (page text, link text, link address). Protostuff tags 1 to 5 fix the wire slots; the fields are
 * public and also reachable through the plain getters and setters below.
 */
package com.pririvan.report.example;

import androidx.annotation.Keep;

import io.protostuff.Tag;

@Keep
public class ErrorRepEntity {

    /**
     * 状态码
     */
    @Tag(1)
    public String code;

    /**
     * 错误信息
     */
    @Tag(2)
    public String msg;

    /**
     * 加工后的错误信息 页面显示文字
     */
    @Tag(3)
    public String pageTitle;

    /**
     * 加工后的错误信息 链接文字
     */
    @Tag(4)
    public String linkMsg;

    /**
     * 加工后的错误信息 链接地址
     */
    @Tag(5)
    public String linkUrl;

    /**
     * Leaves all five fields null.
     */
    public ErrorRepEntity() {
    }

    /**
     * Sets only code and msg; pageTitle, linkMsg and linkUrl stay null until their setters run.
     */
    public ErrorRepEntity(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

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
        // The prefix is ErrorResp, and a null field prints as 'null' inside the quotes.
        return "ErrorResp{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", pageTitle='" + pageTitle + '\'' +
                ", linkMsg='" + linkMsg + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                '}';
    }

}
