/*
 * Carries one source result: an Integer version and a list of string-to-string maps, serialized by
 * protostuff under field numbers 1 and 2 and also Java-Serializable. toString prints both fields,
 * and a null field prints as "null".
 */
package com.pririvan.webview.net;

import androidx.annotation.Keep;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@Keep
public class NetSourceResultVo implements Serializable {
    @Tag(1)
    private Integer version;
    @Tag(2)
    private List<HashMap<String, String>> value;

    public List<HashMap<String, String>> getValue() {
        return value;
    }

    public Integer getVersion() {
        return version;
    }

    public void setValue(List<HashMap<String, String>> value) {
        this.value = value;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return
                "CDNSourceResult{" +
                        "version=" + version +
                        ", value=" + value +
                        "}";
    }
}
