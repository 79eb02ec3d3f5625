// Stand-in for the OEM tracking SDK's config (closed SDK, not served): the package name, version name and app name a
// tracking context reports; EMPTY stands for "not read yet".
package com.oplus.statistics;

public class OTrackConfig {
    public static final OTrackConfig EMPTY = new OTrackConfig();

    private String packageName;
    private String versionName;
    private String appName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public static class Builder {
        private final OTrackConfig config = new OTrackConfig();

        public Builder setPackageName(String packageName) {
            config.packageName = packageName;
            return this;
        }

        public Builder setVersionName(String versionName) {
            config.versionName = versionName;
            return this;
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public OTrackConfig build() {
            return config;
        }
    }
}
