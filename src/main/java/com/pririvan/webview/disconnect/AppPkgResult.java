/*
 * One package entry in a package list response: bundle name, Integer version, download url, sign,
 * force and degrade flags, a type string, two domains, a next list, priority, pkgType and
 * commonVersion, under protostuff tags 1 to 13. Three constructors fill growing sets of these
 * fields, and the rest keep their defaults. isPreloadSource combines two fields: it is true only
 * for the hybrid type string together with pkgType 4 or 5.
 */
package com.pririvan.webview.disconnect;

import androidx.annotation.Keep;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

/**
 * H5/RN接口请求返回Vo
 */
@Keep
public class AppPkgResult implements Serializable {

    /**
     * The int constants are compared with pkgType, and the string constants below are compared
     * with type; the two sets are separate.
     */
    public static final int PKG_TYPE_H5 = 4;

    public static final int PKG_JS_DLL = 5;
    /**
     * 包的类型
     */
    public static final String TYPE_RN = "rn";
    /**
     * TYPE_PATCH has no static getter, unlike TYPE_RN and TYPE_HYBRID.
     */
    public static final String TYPE_PATCH = "patch";
    public static final String TYPE_HYBRID = "hybrid";

    public static String getTypeRn() {
        return TYPE_RN;
    }

    public static String getTypeHybrid() {
        return TYPE_HYBRID;
    }

    @Tag(1)
    private String bundleName;

    /**
     * An Integer, so it may be null; unboxing it into an int would then throw
     * NullPointerException.
     */
    @Tag(2)
    private Integer version;

    @Tag(3)
    private String url;

    @Tag(4)
    private String sign;

    /**
     * Readable through both getForce and isForce, which return the same field.
     */
    @Tag(5)
    private boolean force;

    /**
     * Readable through both getDegrade and isDegrade.
     */
    @Tag(6)
    private boolean degrade;

    @Tag(7)
    private String type;

    //域名
    @Tag(8)
    private String domain;

    //API域名
    @Tag(9)
    private String apiDomain;

    /**
     * The constructors store this list by reference.
     */
    @Tag(10)
    private List<String> next;

    //优先级
    @Tag(11)
    private int priority;

    /**
     * No constructor sets this field, so it stays 0 until setPkgType runs, and isPreloadSource
     * returns false until then.
     */
    @Tag(12)
    private int pkgType;

    /**
     * Set only by the twelve-argument constructor or setCommonVersion; otherwise 0.
     */
    @Tag(13)
    private int commonVersion;

    public AppPkgResult() {
    }

    /**
     * @param url     桥接的地址
     * @param sign    校验信息
     * @param force   是否强制更新
     * @param degrade 是否可以降级
     */
    public AppPkgResult(String url, String sign, boolean force, boolean degrade, String bundleName, Integer version, String type) {
        // This constructor takes url first, while the other two take bundleName first. It leaves
        // domain, apiDomain and next null, and priority, pkgType and commonVersion at 0.
        this.url = url;
        this.sign = sign;
        this.force = force;
        this.degrade = degrade;
        this.bundleName = bundleName;
        this.version = version;
        this.type = type;
    }

    public AppPkgResult(String bundleName, Integer version, String url, String sign, boolean force, boolean degrade, String type
            , String domain, String apiDomain, List<String> next, int priority) {
        // Leaves pkgType and commonVersion at 0.
        this.bundleName = bundleName;
        this.version = version;
        this.url = url;
        this.sign = sign;
        this.force = force;
        this.degrade = degrade;
        this.type = type;
        this.domain = domain;
        this.apiDomain = apiDomain;
        this.next = next;
        this.priority = priority;
    }

    public AppPkgResult(String bundleName, Integer version, String url, String sign, boolean force, boolean degrade, String type
            , String domain, String apiDomain, List<String> next, int priority, int commonVersion) {
        // The eleven-argument form plus commonVersion; pkgType still stays 0.
        this.bundleName = bundleName;
        this.version = version;
        this.url = url;
        this.sign = sign;
        this.force = force;
        this.degrade = degrade;
        this.type = type;
        this.domain = domain;
        this.apiDomain = apiDomain;
        this.next = next;
        this.priority = priority;
        this.commonVersion = commonVersion;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setDegrade(boolean degrade) {
        this.degrade = degrade;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setApiDomain(String apiDomain) {
        this.apiDomain = apiDomain;
    }

    public void setNext(List<String> next) {
        this.next = next;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPkgType(int pkgType) {
        this.pkgType = pkgType;
    }

    public void setCommonVersion(int commonVersion){
        this.commonVersion = commonVersion;
    }
    public String getBundleName() {
        return this.bundleName;
    }

    public Integer getVersion() {
        return this.version;
    }

    public String getUrl() {
        return this.url;
    }

    public String getSign() {
        return this.sign;
    }

    public boolean getForce() {
        return this.force;
    }

    public boolean getDegrade() {
        return this.degrade;
    }

    public String getType() {
        return type;
    }

    public String getDomain() {
        return domain;
    }

    public String getApiDomain() {
        return apiDomain;
    }

    public List<String> getNext() {
        return next;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isDegrade() {
        return degrade;
    }

    public int getPkgType() {
        return pkgType;
    }

    public int getCommonVersion(){
        return commonVersion;
    }

    public boolean isPreloadSource() {
        // Calling equals on the constant makes a null type return false instead of throwing.
        if(!TYPE_HYBRID.equals(type)){
            return false;
        }
        // For example, type "hybrid" with pkgType 4 gives true, "rn" with pkgType 4 gives false,
        // and "hybrid" with the default 0 gives false.
        return pkgType == PKG_TYPE_H5 || pkgType == PKG_JS_DLL;
    }

    @Override
    public String toString() {
        // The prefix is AppBundleResult.
        return "AppBundleResult{" +
                "bundleName='" + bundleName + '\'' +
                ", version=" + version +
                ", url='" + url + '\'' +
                ", sign='" + sign + '\'' +
                ", force=" + force +
                ", degrade=" + degrade +
                ", type='" + type + '\'' +
                ", domain='" + domain + '\'' +
                ", apiDomain='" + apiDomain + '\'' +
                ", next=" + next +
                ", priority=" + priority +
                ", pkgType=" + pkgType +
                ", commonVersion=" + commonVersion +
                '}';
    }
}
