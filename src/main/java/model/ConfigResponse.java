package model;

import java.util.Map;

/**
 * Reply of configx/v1/net: result code (0 = ok), config version and the config groups.
 */
public class ConfigResponse {
    private int code;
    private String version;
    private Map<String, String> configs;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<String, String> getConfigs() {
        return configs;
    }

    public void setConfigs(Map<String, String> configs) {
        this.configs = configs;
    }
}
