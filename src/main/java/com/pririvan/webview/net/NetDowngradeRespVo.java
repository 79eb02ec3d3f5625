/*
 * Holds a downgrade response made of a version string and a list of NetSourceResultVo results. The
 * protostuff tags 1 and 2 fix their field numbers for serialization, and @Keep keeps shrinking
 * tools from removing or renaming the class.
 */
package com.pririvan.webview.net;

import androidx.annotation.Keep;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

@Keep
public class NetDowngradeRespVo implements Serializable {
    @Tag(1)
    private List<NetSourceResultVo> list;
    @Tag(2)
    private String version;

    public List<NetSourceResultVo> getList() {
        return list;
    }

    public String getVersion() {
        return version;
    }

    public void setList(List<NetSourceResultVo> list) {
        this.list = list;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "CdnDegradeRespVo{" +
                "list=" + list +
                ", version='" + version + '\'' +
                '}';
    }
}
