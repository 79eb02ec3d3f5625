package webview.cdn;

/**
 * Provides a CDN URL and its matching source URL.
 */
public interface CdnUrlSource {

    /**
     * 获取cdn资源url
     * @return 返回cdn url
     */
    String getCdnUrl();

    /**
     * 获取源url
     */
    String getSourceUrl();
}
