package app.web;

import com.jalrovik.webview.web.FragmentWebLoadingBase;

import java.util.Locale;

/**
 * 设置页面的可见回调委托实现类
 *
 */
public class PageExposureScript {
    /**
     * JS script, {@code true} - exposure page; {@code false} - hide page.
     */
    public String SCRIPT_FORMAT = "javascript:window.pageExposure=%s";

    /**
     * The nested holder class is initialised on first use. JVM class initialisation then creates
     * exactly one instance, without explicit locking.
     */
    public static class Holder {
        public static final PageExposureScript INSTANCE = new PageExposureScript();

        public static PageExposureScript getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 单例实例化
     *
     * @return {@link PageExposureScript}
     */
    public static PageExposureScript getInstance() {
        return Holder.getInstance();
    }

    /**
     * hide page
     *
     * @param webFragment {@link FragmentWebLoadingBase}
     */
    public void hidePage(FragmentWebLoadingBase webFragment) {
        // A null fragment is silently ignored, and no script runs.
        if (null != webFragment) {
            // %s with a boolean formats as "true" or "false", so this runs
            // "javascript:window.pageExposure=false". Locale.US keeps the output independent of
            // the device locale.
            webFragment.runJavascript(String.format(Locale.US, SCRIPT_FORMAT, false));
        }
    }

    /**
     * exposePage
     *
     * @param webFragment {@link FragmentWebLoadingBase}
     */
    public void exposePage(FragmentWebLoadingBase webFragment) {
        if (null != webFragment) {
            webFragment.runJavascript(String.format(Locale.US, SCRIPT_FORMAT, true));
        }
    }

    /**
     * 设置 page 是否曝光
     *
     * @param webFragment {@link FragmentWebLoadingBase}
     * @param visible     脚本中写入的是其取反值
     */
    public void setPageExposure(FragmentWebLoadingBase webFragment, boolean visible) {
        if (null != webFragment) {
            webFragment.runJavascript(String.format(Locale.US, SCRIPT_FORMAT, !visible));
        }
    }
}
