package model;

import java.util.List;

/**
 * Body of configx/v1/net: the app's id and key, its network type and the host routes it uses.
 */
public class ConfigRequestBody {
    private String appId;
    private String appKey;
    private int netType;
    private List<String> hostRoutes;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setHostRoutes(List<String> hostRoutes) {
        this.hostRoutes = hostRoutes;
    }
}
