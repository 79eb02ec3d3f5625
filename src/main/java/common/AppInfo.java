package common;

import android.content.Context;

import app.addon.ClientInfo;

/**
 * The network layer's one record of the app: id, version, context, debug switches, and the
 * ClientInfo (NetworkConfigImpl or WebNetworkConfig) that holds the cipher name, AES key, public
 * key and session ticket.
 */
public final class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();

    private static volatile String appId = "";
    private static volatile String appVersion = "";
    private static volatile String appKey = "";
    /** The host setting: the "app.server.url" system property (e.g. the API server stand-in), until set. */
    private static volatile ServerConfig serverConfig = System.getProperty("app.server.url") == null
            ? null : new ServerConfig(System.getProperty("app.server.url"));
    private static volatile Context context;
    private static volatile boolean debug;
    private static volatile boolean enabled;
    private static volatile boolean debugEnv;
    private static volatile boolean needHttpDns = true;
    private static volatile boolean needPublicDns = true;
    private static volatile boolean deserializeWithJson;
    private static volatile ClientInfo clientInfo;
    private static volatile int sampleRate = Integer.parseInt(net.syrovel.MonitorCodes.SAMPLE_RATE_DEFAULT);
    private static volatile int reportSwitch = 1;

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        init(ctx);
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id == null ? "" : id;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String key) {
        appKey = key == null ? "" : key;
    }

    /** Where the network layer's own services (configx) are reached; null until set. */
    public static ServerConfig getServerConfig() {
        return serverConfig;
    }

    public static void setServerConfig(ServerConfig config) {
        serverConfig = config;
    }

    /** A base URL with its trailing slash, e.g. "https://host/". */
    public static final class ServerConfig {
        private final String baseUrl;

        public ServerConfig(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(String version) {
        appVersion = version == null ? "" : version;
    }

    public static void setVersion(String version) {
        setAppVersion(version);
    }

    public static void setVersionName(String version) {
        setAppVersion(version);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    /** Request JSON copies are kept once the SDK is switched on (FinSdk.initNetwork). */
    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /** Percent of processes whose request monitoring is reported (NetMonitor.isSampled). */
    public static int getSampleRate() {
        return sampleRate;
    }

    /** 1: request monitoring records are sent to the stats component. */
    public static int getReportSwitch() {
        return reportSwitch;
    }

    public static boolean isTestEnvironment() {
        return debugEnv;
    }

    public static void setDebugEnv(boolean value) {
        debugEnv = value;
    }

    public static void setNeedHttpDns(boolean need) {
        needHttpDns = need;
    }

    public static boolean isPublicDnsEnabled() {
        return needPublicDns;
    }

    public static void setNeedPublicDns(boolean need) {
        needPublicDns = need;
    }

    public static void setDeserializeWithJson(boolean enable) {
        deserializeWithJson = enable;
    }

    public static ClientInfo getConfig() {
        return clientInfo;
    }

    public static void setClientInfo(ClientInfo info) {
        clientInfo = info;
    }

    public static void setNetworkConfig(ClientInfo info) {
        clientInfo = info;
    }

    /** The cipher the client encrypts with ("CLOUD_GCM_CIPHER" for the TEE-derived key). */
    public String getCipherType() {
        ClientInfo info = clientInfo;
        return info == null ? "" : info.getCipherName();
    }

    public String getAesKey() {
        ClientInfo info = clientInfo;
        return info == null ? "" : info.getKey();
    }

    public String getCipherKey() {
        return getAesKey();
    }

    public String getPublicKey() {
        ClientInfo info = clientInfo;
        return info == null ? "" : info.getValue();
    }

    public String getSessionTicket() {
        ClientInfo info = clientInfo;
        return info == null ? "" : info.getSessionTicket();
    }

    public void setSessionTicket(String ticket) {
        ClientInfo info = clientInfo;
        if (info != null) {
            info.setSessionTicket(ticket);
        }
    }

    /** Drops the current key so the next request makes a new one. */
    public void reload() {
        ClientInfo info = clientInfo;
        if (info != null) {
            info.reset();
        }
    }
}
