/*
 * Gson-mapped response holding two lists of ExampleConfig under the JSON keys "businessConfig" and
 * "tecConfig", plus a "version" string. Each ExampleConfig in turn holds an ExampleSubConfig list,
 * so one parse fills the whole nested tree.
 */
package com.pririvan.report.example;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ExampleResponseV3 {
    /**
     * Left null when "businessConfig" is missing from the JSON, so check before iterating.
     */
    @SerializedName("businessConfig")
    private List<ExampleConfig> mBusinessConfigList;

    /**
     * Same null rule as the business list, for the "tecConfig" key.
     */
    @SerializedName("tecConfig")
    private List<ExampleConfig> mTecConfigList;

    @SerializedName("version")
    private String mVersion;
    public ExampleResponseV3() {
    }

    public List<ExampleConfig> getBusinessConfigList() {
        return mBusinessConfigList;
    }

    public List<ExampleConfig> getTecConfigList() {
        return mTecConfigList;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setBusinessConfigList(List<ExampleConfig> mBusinessConfigList) {
        this.mBusinessConfigList = mBusinessConfigList;
    }

    public void setTecConfigList(List<ExampleConfig> mTecConfigList) {
        this.mTecConfigList = mTecConfigList;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    @Override
    public String toString() {
        // Each list element prints through ExampleConfig.toString, which in turn prints its
        // sub-configs.
        return "{" +
                "\"businessConfig\":" +
                mBusinessConfigList +
                ", \"tecConfig\":" +
                mTecConfigList +
                ", \"version\": \"" +
                mVersion +
                "\"}";
    }
}
