package app.ui.config;

import android.content.res.Configuration;

/**
 * 视图配置变更监听器
 */
public interface ConfigurationListener {
    /**
     * 当配置变更时，调用该方法
     *
     * @param newConfig 最新的配置
     */
    void onConfigurationChanged(Configuration newConfig);
}
