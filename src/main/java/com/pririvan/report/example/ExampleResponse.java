/*
 * Protostuff-tagged response holding a map from string keys to string lists (tag 1) and a version
 * string (tag 2), with a no-arg constructor and plain accessors.
 */
package com.pririvan.report.example;

import androidx.annotation.Keep;

import io.protostuff.Tag;

import java.util.List;
import java.util.Map;

@Keep
public class ExampleResponse {
    /**
     * Each key maps to a list of strings; a null map or list prints as null in toString.
     */
    @Tag(1)
    private Map<String, List<String>> config;
    @Tag(2)
    private String version;
    public ExampleResponse() {
    }

    public Map<String, List<String>> getConfig() {
        return config;
    }

    public String getVersion() {
        return version;
    }

    public void setConfig(Map<String, List<String>> config) {
        this.config = config;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // The map prints through Map.toString, e.g. {a=[x, y]} for a single key.
        return "{" +
                "\"config\":" +
                config +
                ", \"version\": \"" +
                version +
                "\"}";
    }
}
