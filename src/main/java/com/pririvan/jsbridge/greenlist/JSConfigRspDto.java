package com.pririvan.jsbridge.greenlist;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class JSConfigRspDto {

    /**
     * 白名单地址列表
     */
    @SerializedName("list")
    private List<JSConfigDto> mJSWhiteConfigList;

    /**
     * 版本号
     */
    @SerializedName("version")
    private String mVersion;

    public List<JSConfigDto> getJSWhiteConfigList() {
        return mJSWhiteConfigList;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setJSWhiteConfigList(List<JSConfigDto> mJSWhiteConfigList) {
        this.mJSWhiteConfigList = mJSWhiteConfigList;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    @NonNull
    @Override
    public String toString() {
        // Each list entry prints through JSConfigDto.toString; the version is wrapped in quotes.
        return "{\"list\":" + mJSWhiteConfigList + ", \"version\": \"" + mVersion + "\"}";
    }
}
