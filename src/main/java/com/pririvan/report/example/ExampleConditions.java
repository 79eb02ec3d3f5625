package com.pririvan.report.example;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One condition of a sampling sub-config: the event field named by key must match the regular
 * expression value.
 */
@Keep
public class ExampleConditions {
    @SerializedName("key")
    private String mKey;
    @SerializedName("value")
    private String mValue;

    public ExampleConditions() {
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    @Override
    public String toString() {
        return "{\"key\": \"" + mKey + "\", \"value\": \"" + mValue + "\"}";
    }
}
