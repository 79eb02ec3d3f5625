/*
 * Holds the key/value pairs taken from the part of a page URL after '#' and turns them into page
 * settings. parseParams fills the shared params map on the single INSTANCE. The is* getters read
 * flags from that map, applyScreenShotBlock changes the activity window, and the apply* methods
 * copy values onto a JSBackControlParams. Every reader uses the same map, so parseParams must run
 * for the current URL before any getter or apply call; otherwise the values left by the previous
 * URL are read.
 */
package app.web;

import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

import app.webview.JSBackControlParams;
import java.util.HashMap;
import java.util.Map;

import app.util6.Logger;

/**
 * Activity 透传过来的各种参数，目前是在  url 的 # 号后面透传过去
 *
 */
public class FragmentParams {

    /**
     * Shared mutable state for every reader below. Only parseParams replaces it, and only for URLs
     * that contain '#'. Keys are the KEY_* constants.
     */
    public Map<String, String> params = new HashMap<>();

    //原样返回的关键字 KEY
    public static final String KEY_MNHM = "mnhm";

    //原样返回
    public static final String VALUE_GOBACK = "goback";

    /**
     * These key strings are looked up verbatim in params and must match the names pages put after
     * '#', so changing a value here stops existing URLs from setting that option.
     */
    public static final String KEY_BAR_FADE_IN = "barFadeIn";
    public static final String KEY_RIGHT_BUTTON_ENABLE = "right_button_enable";
    public static final String KEY_USE_CENTER_TITLE = "use_center_title";
    public static final String KEY_FORBID_SCREEN_SHOT = "forbin_screen_shot";
    public static final String KEY_SHOW_ON_KEYGUARD = "showOnKeyguard";
    public static final String KEY_INTERRUPT_BACK = "interruptbackkey";
    /**
     * For isTranslucentBar.
     * e.g. isTranslucentBar=true
     */
    public static final String KEY_TRANSLUCENT_BAR = "isTranslucentBar";
    /**
     * For isTranslucentBg.
     */
    public static final String KEY_TRANSLUCENT_BG = "isTranslucentBg";

    /**
     * 根据URL参数是否实现跳过深浅色模式切换
     */
    public static final String KEY_IGNORE_DARK = "ignoreDark";

    public static final String KEY_ALLOW_FORCE_DARK = "allowForceDark";

    /**
     * Allow business unit refresh with javascript.
     */
    public static final String KEY_ON_BACK_REFRESH = "onBackRefresh";

    public static final String KEY_CAN_GO_BACK = "canGoBack";

    /**
     * 是否在前台才加载
     */
    public static final String KEY_ONLY_FOREGROUND_LOAD = "onlyForegroundLoad";

    /**
     * e.g. softInputModel=adjustResize
     * adjustPan:默认的键盘弹出遮盖WebView页面的键盘输入区域。
     * adjustResize:键盘弹出输入后，限制WebView页面的高度，在完全离开键盘后，恢复
     */
    private static final String KEY_SOFT_INPUT_MODEL = "softInputModel";

    public static final String KEY_HIDE_BAR = "isHideBar";

    public static final String KEY_IS_BIG_FONT = "isbigfont";

    public static final String KEY_STATUS_BAR_BLACK = "isStatusBarBlack";

    //------------------------------------------OR URL PARAM KEY-----------------------------------------------------
    /**
     * 中断 WebView 回退
     */
    public static final String KEY_INTERCEPT_BACK = "intercept_back";

    //以下为默认值常量
    public static final String VALUE_TRUE = "true";
    /**
     * applyOnlyForegroundLoad is the only reader that compares against VALUE_FALSE, which makes
     * that flag default to on; the other flag readers compare against VALUE_TRUE.
     */
    public static final String VALUE_FALSE = "false";


    /**
     * Single shared instance. Params set for one page stay in place until the next URL with '#' is
     * parsed, so all callers see the same map.
     */
    public static final FragmentParams INSTANCE = new FragmentParams();

    public void parseParams(String url) {
        // Empty URLs and URLs without '#' return before clear(), so the previous page's params
        // remain in place.
        if (TextUtils.isEmpty(url) || !url.contains("#")) {
            return;
        }
        // Clearing first means keys absent from the new URL read as unset instead of keeping the
        // old page's values.
        params.clear();
        Map<String, String> param = UrlUtils.getUrlParams(url);
        params.putAll(param);
        Logger.debug("result", params.toString());
    }

    public void applyScreenShotBlock(Activity activity) {
        if (!params.isEmpty()
                && params.containsKey(KEY_FORBID_SCREEN_SHOT)) {
            // Only the exact lowercase value 'true' sets FLAG_SECURE. Nothing here clears the
            // flag, so a window already marked secure stays marked when the key is false or
            // absent.
            if (VALUE_TRUE.equals(params.get(KEY_FORBID_SCREEN_SHOT))) {
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    /**
     * 透传参数手动设置时候的，原样返回的关键字
     */
    public boolean isNotGoBack() {
        //若不包含键mnhm，或值不等于goback，则返回true
        if (params.isEmpty() || !params.containsKey(KEY_MNHM)) {
            return true;
        }
        // Case-sensitive: mnhm=GoBack does not match 'goback', so this returns true.
        return !VALUE_GOBACK.equals(params.get(KEY_MNHM));
    }

    /**
     * 是否通知导航透底色
     */
    public boolean isTranslucentBg() {
        if (!params.isEmpty() && params.containsKey(KEY_TRANSLUCENT_BG)) {
            // Case-sensitive, unlike isTranslucentBar: 'true' gives true, while 'TRUE' gives
            // false.
            return VALUE_TRUE.equals(params.get(KEY_TRANSLUCENT_BG));
        }
        return false;
    }

    /**
     * 是否透明状态栏
     */
    public boolean isTranslucentBar() {
        // The value is compared ignoring case, so 'True' and 'TRUE' both count. Any other value,
        // including an empty one, gives false.
        if (!params.isEmpty() && params.containsKey(KEY_TRANSLUCENT_BAR)) {
            return VALUE_TRUE.equalsIgnoreCase(params.get(KEY_TRANSLUCENT_BAR));
        }
        return false;
    }

    public boolean isStatusBarBlack() {
        if (!params.isEmpty() && params.containsKey(KEY_STATUS_BAR_BLACK)) {
            return VALUE_TRUE.equalsIgnoreCase(params.get(KEY_STATUS_BAR_BLACK));
        }
        return false;
    }

    /**
     * 是否忽略加载 business unit 的深浅切换
     */
    public boolean isIgnoreDark() {
        if (!params.isEmpty() && params.containsKey(KEY_IGNORE_DARK)) {
            return VALUE_TRUE.equalsIgnoreCase(params.get(KEY_IGNORE_DARK));
        }
        return false;
    }

    /**
     * business unit是否允许深色化
     */
    public boolean isAllowForceDark() {
        if (!params.isEmpty() && params.containsKey(KEY_ALLOW_FORCE_DARK)) {
            return VALUE_TRUE.equalsIgnoreCase(params.get(KEY_ALLOW_FORCE_DARK));
        }
        return false;
    }


    /**
     * 隐藏了标题栏
     */
    public boolean isHideBar() {
        if (!params.isEmpty() && params.containsKey(KEY_HIDE_BAR)) {
            // Case-sensitive like isTranslucentBg: only lowercase 'true' hides the bar.
            return VALUE_TRUE.equals(params.get(KEY_HIDE_BAR));
        }
        return false;
    }


    /**
     * barFadeIn
     */
    public boolean isBarFadeIn() {
        if (!params.isEmpty() && params.containsKey(KEY_BAR_FADE_IN)) {
            return VALUE_TRUE.equalsIgnoreCase(params.get(KEY_BAR_FADE_IN));
        }
        return false;
    }

    /**
     * right_button_enable
     */
    public boolean isRightButtonEnable() {
        if (!params.isEmpty() && params.containsKey(KEY_RIGHT_BUTTON_ENABLE)) {
            return VALUE_TRUE.equalsIgnoreCase(params.get(KEY_RIGHT_BUTTON_ENABLE));
        }
        return false;
    }

    /**
     * isbigfont
     */
    public boolean isBigFont() {
        if (!params.isEmpty() && params.containsKey(KEY_IS_BIG_FONT)) {
            return VALUE_TRUE.equalsIgnoreCase(params.get(KEY_IS_BIG_FONT));
        }
        return false;
    }

    /**
     * center title
     */
    public boolean isUseCenterTitle() {
        if (!params.isEmpty() && params.containsKey(KEY_USE_CENTER_TITLE)) {
            return VALUE_TRUE.equalsIgnoreCase(params.get(KEY_USE_CENTER_TITLE));
        }
        return false;
    }

    /**
     * Returns the stored text without checking it against adjustPan or adjustResize. Callers get
     * an empty string, not null, when the key is absent.
     */
    public String getSoftInputModel() {
        if (!params.isEmpty() && params.containsKey(KEY_SOFT_INPUT_MODEL)) {
            return params.get(KEY_SOFT_INPUT_MODEL);
        }
        return "";
    }

    /**
     * 是否能在锁屏界面展示activity
     *
     * @return boolean
     */
    public boolean isShowOnKeyguard() {
        if (!params.isEmpty() && params.containsKey(KEY_SHOW_ON_KEYGUARD)) {
            return VALUE_TRUE.equalsIgnoreCase(params.get(KEY_SHOW_ON_KEYGUARD));
        }
        return false;
    }

    /**
     * 主动控制WebView拦截 back key处理
     *
     * @return interruptbackkey的值，未配置时为false
     */
    public boolean applyInterruptBackKey(JSBackControlParams JSBackControlParams) {
        // This is the only apply method that also returns the flag, so the caller can act on it
        // directly. When the key is absent, the callback is not touched and false is returned.
        if (!params.isEmpty() && params.containsKey(KEY_INTERRUPT_BACK)) {
            boolean interceptBackKey = VALUE_TRUE.equalsIgnoreCase(params.get(KEY_INTERRUPT_BACK));
            JSBackControlParams.setInterceptBackKey(interceptBackKey);
            return interceptBackKey;
        }
        return false;
    }

    /**
     * WebView后退逻辑拦截
     *
     * @param JSBackControlParams 当前 business unit
     */
    public void applyInterceptBack(JSBackControlParams JSBackControlParams) {
        if (!params.isEmpty() && params.containsKey(KEY_INTERCEPT_BACK)) {
            // For example, intercept_back=false gives false and intercept_back= gives true. When
            // the key is absent, setInterceptBack is not called at all and the callback keeps its
            // own value.
            String param = params.get(KEY_INTERCEPT_BACK);
            //为空则返回默认值true
            boolean interceptBack = TextUtils.isEmpty(param) || VALUE_TRUE.equalsIgnoreCase(param);
            JSBackControlParams.setInterceptBack(interceptBack);
        }
    }

    /**
     * onBackRefresh
     *
     * @param JSBackControlParams JSBackControlParams
     */
    public void applyOnBackRefresh(JSBackControlParams JSBackControlParams) {
        // Called only when the key is present, so an absent key keeps the callback's current
        // onBackRefresh value instead of forcing it to false.
        if (!params.isEmpty() && params.containsKey(KEY_ON_BACK_REFRESH)) {
            String param = params.get(KEY_ON_BACK_REFRESH);
            boolean onBackRefresh = VALUE_TRUE.equalsIgnoreCase(param);
            JSBackControlParams.setOnBackRefresh(onBackRefresh);
        }
    }

    /**
     * canGoBack
     */
    public void applyCanGoBack(JSBackControlParams JSBackControlParams) {
        if (!params.isEmpty() && params.containsKey(KEY_CAN_GO_BACK)) {
            String param = params.get(KEY_CAN_GO_BACK);
            // Any value other than 'true' (ignoring case), including an empty one, gives false.
            // The query-string path in UrlParseHelper instead treats anything but 'false' as true,
            // so canGoBack=yes differs between the two paths.
            boolean canGoBack = VALUE_TRUE.equalsIgnoreCase(param);
            JSBackControlParams.setCanGoBack(canGoBack);
        }
    }

    public void applyOnlyForegroundLoad(JSBackControlParams JSBackControlParams) {
        if (!params.isEmpty() && params.containsKey(KEY_ONLY_FOREGROUND_LOAD)) {
            String param = params.get(KEY_ONLY_FOREGROUND_LOAD);
            // This is the inverse test to the other readers: any value except 'false' (ignoring
            // case) enables foreground-only loading. So onlyForegroundLoad= and
            // onlyForegroundLoad=yes both give true.
            boolean load = !VALUE_FALSE.equalsIgnoreCase(param);
            JSBackControlParams.setOnlyForegroundLoad(load);
        }
    }
}
