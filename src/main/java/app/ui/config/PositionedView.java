package app.ui.config;

/**
 * 视图位置接口类
 */
public interface PositionedView {
    /**
     * 判断视图是否是展开状态
     *
     * @return 是否展开
     */
    boolean isExpanded();

    /**
     * 设置当前视图的深度
     *
     * @param depth 视图的深度
     */
    void setDepth(int depth);

    /**
     * 设置当前位置信息
     *
     * @param position 当前位置
     */
    void setPositionInGroup(int position);

    /**
     * 设置配置变更监听器
     *
     * @param listener 配置变更监听器
     */
    void setConfigurationChangeListener(ConfigurationListener listener);
}
