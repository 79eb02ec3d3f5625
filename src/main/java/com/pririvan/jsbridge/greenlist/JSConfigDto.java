/*
 * One allow-list entry as read by Gson: a name, an isInside flag kept as a string, and a list of
 * integer method codes. The @SerializedName keys map the JSON keys to the m-prefixed fields, so
 * renaming a field keeps the JSON format, while changing an annotation string changes the key
 * expected.
 */
package com.pririvan.jsbridge.greenlist;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class JSConfigDto {

    /**
     * 白名单地址名称
     */
    @SerializedName("name")
    private String mName;

    /**
     * 是否内部地址
     */
    @SerializedName("isInside")
    private String mIsInside;

    /**
     * 可以调用的方法名称
     */
    @SerializedName("methods")
    private List<Integer> mMethodList;

    public String getIsInside() {
        return mIsInside;
    }

    public List<Integer> getMethodList() {
        return mMethodList;
    }

    public String getName() {
        return mName;
    }

    public void setIsInside(String mIsInside) {
        this.mIsInside = mIsInside;
    }

    public void setMethodList(List<Integer> mMethodList) {
        this.mMethodList = mMethodList;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    @NonNull
    @Override
    public String toString() {
        return "{\"name\":" + mName + "\"isInside\":" + mIsInside + ", \"methods\": \"" + mMethodList + "\"" + '}';
    }
}
