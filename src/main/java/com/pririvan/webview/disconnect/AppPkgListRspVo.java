/*
 * Serializable response carrying a list of AppPkgResult entries and a version string, under
 * protostuff tags 1 and 2.
 */
package com.pririvan.webview.disconnect;

import androidx.annotation.Keep;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

@Keep
public class AppPkgListRspVo implements Serializable {

    /**
     * Null until it is set or deserialized.
     */
    @Tag(1)
    private List<AppPkgResult> list;

    @Tag(2)
    private String version;

    public AppPkgListRspVo() {
    }

    public List<AppPkgResult> getList() {
        return list;
    }

    public String getVersion() {
        return version;
    }

    public void setList(List<AppPkgResult> list) {
        this.list = list;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // The prefix is AppBundleListRspVo; each entry prints through AppPkgResult.toString.
        return "AppBundleListRspVo{" +
                "list=" + list +
                ", version='" + version + '\'' +
                '}';
    }
}
