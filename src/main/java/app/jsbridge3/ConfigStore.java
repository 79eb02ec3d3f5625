/*
 * Persistence contract for the whitelist config: supplies the server host, stores strings by key
 * and records the config version.
 */
package app.jsbridge3;

/**
 * 白名单配置存储持久化层，如Preference<br>
 */
public interface ConfigStore {

    /**
     * 获取host
     * @return host
     */
    public String getHost();
    
    public void putString(String key, String value);
    
    public String getString(String key, String defaultString);

    /**
     * 更新配置版本
     * @param version
     */
    public void setVersion(String version);
}
