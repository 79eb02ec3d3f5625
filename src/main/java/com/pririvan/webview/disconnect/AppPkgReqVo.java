/*
 * Serializable request that describes the device and the packages held locally: a list of
 * AppPkgBase, an app key, the OS version, the system model, the platform and an int app version
 * code, under protostuff tags 1 to 6. It can be built empty and filled with setters, or filled in
 * one step by the six-argument constructor.
 */
package com.pririvan.webview.disconnect;

import androidx.annotation.Keep;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

@Keep
public class AppPkgReqVo implements Serializable {
    /**
     * The constructor stores this list by reference, so later changes to the caller's list show up
     * here.
     */
    @Tag(1)
    private List<AppPkgBase> local;
    @Tag(2)
    private String appKey;
    @Tag(3)
    private String osVersion;
    @Tag(4)
    private String systemModel;
    @Tag(5)
    private String platform;
    /**
     * A primitive int, so it reads 0 when never set, never null.
     */
    @Tag(6)
    private int appVersionCode;

    /**
     * Leaves the strings and the list null and appVersionCode at 0.
     */
    public AppPkgReqVo() {
    }

    public String getAppKey() {
        return appKey;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public List<AppPkgBase> getLocal() {
        return local;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSystemModel() {
        return systemModel;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setLocal(List<AppPkgBase> local) {
        this.local = local;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSystemModel(String systemModel) {
        this.systemModel = systemModel;
    }

    @Override
    public String toString() {
        // The prefix is AppBundleReqVo.
        return "AppBundleReqVo{" +
                "local=" + local +
                ", appKey='" + appKey + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", systemModel='" + systemModel + '\'' +
                ", platform='" + platform + '\'' +
                ", appVersionCode=" + appVersionCode +
                '}';
    }

    /**
     * Arguments follow the tag order, local first and appVersionCode last, and are assigned as
     * given with no checks.
     */
    public AppPkgReqVo(List<AppPkgBase> local, String appKey, String osVersion, String systemModel, String platform, int appVersionCode) {
        this.local = local;
        this.appKey = appKey;
        this.osVersion = osVersion;
        this.systemModel = systemModel;
        this.platform = platform;
        this.appVersionCode = appVersionCode;
    }
}
