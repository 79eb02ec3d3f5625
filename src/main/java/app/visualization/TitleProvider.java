package app.visualization;

/**
 * 标题提供
 */
public interface TitleProvider {

    /**
     * 返回标题文本
     */
    CharSequence getTitle();
}
