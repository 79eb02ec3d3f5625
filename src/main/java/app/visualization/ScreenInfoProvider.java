package app.visualization;

/**
 * 页面信息提供
 */
public interface ScreenInfoProvider {

    /**
     *  返回页面名称
     */
    String getScreenName();

    /**
     * 返回页面对应的 Properties
     */
    TrackProperties getScreenProperties();
}
