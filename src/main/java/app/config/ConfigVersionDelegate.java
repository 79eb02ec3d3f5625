package app.config;

/**
 * 配置与版本更新接口代理
 */
public interface ConfigVersionDelegate {
    /**
     * 版本号更新
     * @param block 版本更新的配置块
     * @param version 最新版本号
     */
    void onVersionUpdate(String block, String version);

    /**
     * 配置开关变更
     * @param enable 开或关
     */
    void onConfigToggle(Boolean enable);
}
