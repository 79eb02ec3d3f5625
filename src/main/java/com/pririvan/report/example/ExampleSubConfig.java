/*
 * Gson-mapped sub-configuration with its own sampling value and a list of ExampleConditions, read
 * from the keys "sampling" and "conditions". ExampleConfig holds a list of these.
 */
package com.pririvan.report.example;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ExampleSubConfig {
    /**
     * 0.0 when the key is absent.
     */
    @SerializedName("sampling")
    private double mSampling;

    /**
     * Null when "conditions" is absent.
     */
    @SerializedName("conditions")
    private List<ExampleConditions> mConditionList;
public ExampleSubConfig() {

    }

    public List<ExampleConditions> getConditionList() {
        return mConditionList;
    }

    public double getSampling() {
        return mSampling;
    }

    public void setConditionList(List<ExampleConditions> mConditionList) {
        this.mConditionList = mConditionList;
    }

    public void setSampling(double mSampling) {
        this.mSampling = mSampling;
    }

    @Override
    public String toString() {
        // The conditions list prints through each element's toString.
        return "{" +
                "\"sampling\":" +
                mSampling +
                ", \"conditions\": \"" +
                mConditionList +
                "\"}";
    }
}
