/*
 * Gson-mapped configuration entry: an ids string, a sampling value and a list of ExampleSubConfig.
 * The @SerializedName keys "ids", "sampling" and "subConfig" decide the JSON names, so the
 * m-prefixed field names can change without affecting parsing. Plain getters and setters expose
 * each field.
 */
package com.pririvan.report.example;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ExampleConfig {
    @SerializedName("ids")
    private String mIdList;

    /**
     * A JSON document without "sampling" leaves this at 0.0.
     */
    @SerializedName("sampling")
    private double mSampling;

    /**
     * Null when the key is absent, so check before iterating.
     */
    @SerializedName("subConfig")
    private List<ExampleSubConfig> mSubConfigList;
public ExampleConfig() {

    }
    public String getIdList() {
        return mIdList;
    }

    public double getSampling() {
        return mSampling;
    }

    public List<ExampleSubConfig> getSubConfigList() {
        return mSubConfigList;
    }

    public void setIdList(String mIdList) {
        this.mIdList = mIdList;
    }

    public void setSampling(double mSampling) {
        this.mSampling = mSampling;
    }

    public void setSubConfigList(List<ExampleSubConfig> mSubConfigList) {
        this.mSubConfigList = mSubConfigList;
    }

    @Override
    public String toString() {
        // Builds a log string from the three fields; the list part calls each
        // ExampleSubConfig.toString in turn.
        return "{" +
                "\"ids\":" +
                mIdList +
                ", \"sampling\": \"" +
                mSampling +
                ", \"subConfig\": \"" +
                mSubConfigList +
                "\"}";
    }
}
