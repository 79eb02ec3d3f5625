package app.webview;

import android.text.TextUtils;

import org.json.JSONArray;

/**
 * The title bar a page asks for through setClientTitle, as TitleBarParser reads it from the page's
 * JSON. A "v3" bar (isModal) carries only the keys the page sent: the others stay null and the
 * activity keeps what it shows. Colors are hex digits without the leading '#'.
 */
public class ActionBarParams {
    private static final String VERSION_V3 = "v3";
    private static final String STYLE_LIGHT = "light";
    private static final String STYLE_DARK = "dark";

    public int pageId;
    public String title;
    public Boolean showBack;
    public String backText;
    public String rightButtonText;
    public Boolean needRightIcon;
    public String rightButtonDescription;
    public int rightButtonAccessibility;
    public String titleColor;
    public String statusBarStyle;
    public String homeAsUpIndicator;
    public String backColor;
    public String backIconUrl;
    public String rightButtonEnabled;
    public String useCenterTitle;
    public String rightButtonIcon;
    public Boolean showActionBar;
    public Boolean translucentBar;
    public String barVersion;
    public String statusBarColor;
    public Boolean barFadeIn;
    public String navigationBarColor;
    public JSONArray menuItems;
    public String maskColor;

    /** A "v3" bar updates only what it names. */
    public boolean isModal() {
        return barVersion != null && VERSION_V3.equalsIgnoreCase(barVersion);
    }

    public static boolean isLightStyle(String style) {
        return STYLE_LIGHT.equalsIgnoreCase(style);
    }

    public static boolean isDarkStyle(String style) {
        return STYLE_DARK.equalsIgnoreCase(style);
    }

    /** Six (RGB) or eight (ARGB) hex digits. */
    public static boolean isValidColor(String color) {
        return !TextUtils.isEmpty(color) && (color.length() == 6 || color.length() == 8)
                && color.matches("[0-9a-fA-F]+");
    }

    public static class Builder {
        private final ActionBarParams params = new ActionBarParams();

        public static Builder create() {
            return new Builder();
        }

        public Builder setPageId(int pageId) {
            params.pageId = pageId;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setNeedBackIcon(boolean needBackIcon) {
            params.showBack = needBackIcon;
            return this;
        }

        public Builder setBackText(String backText) {
            params.backText = backText;
            return this;
        }

        public Builder setNextText(String nextText) {
            params.rightButtonText = nextText;
            return this;
        }

        public Builder setNeedRightIcon(boolean needRightIcon) {
            params.needRightIcon = needRightIcon;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            params.rightButtonDescription = contentDescription;
            return this;
        }

        public Builder setImportantForAccessibility(int importantForAccessibility) {
            params.rightButtonAccessibility = importantForAccessibility;
            return this;
        }

        public Builder setTitleColor(String titleColor) {
            params.titleColor = titleColor;
            return this;
        }

        public Builder setStatusbarTint(String statusbarTint) {
            params.statusBarStyle = statusbarTint;
            return this;
        }

        public Builder setHomeAsUpIndicator(String homeAsUpIndicator) {
            params.homeAsUpIndicator = homeAsUpIndicator;
            return this;
        }

        public Builder setHomeAsUpIndicatorColor(String color) {
            params.backColor = color;
            return this;
        }

        public Builder setHomeAsUpIndicatorUrl(String url) {
            params.backIconUrl = url;
            return this;
        }

        public Builder setRightButtonEnable(String enable) {
            params.rightButtonEnabled = enable;
            return this;
        }

        public Builder setUseCenterTitle(String useCenterTitle) {
            params.useCenterTitle = useCenterTitle;
            return this;
        }

        public Builder setMenuIconUrl(String menuIconUrl) {
            params.rightButtonIcon = menuIconUrl;
            return this;
        }

        public Builder setToolbarBgShow(boolean show) {
            params.showActionBar = show;
            return this;
        }

        public Builder setTranslucentBar(boolean translucentBar) {
            params.translucentBar = translucentBar;
            return this;
        }

        public Builder setVersion(String version) {
            params.barVersion = version;
            return this;
        }

        public Builder setTranslucentBarColor(String color) {
            params.statusBarColor = color;
            return this;
        }

        public Builder setBarFadeIn(boolean barFadeIn) {
            params.barFadeIn = barFadeIn;
            return this;
        }

        public Builder setNavigationBarColor(String color) {
            params.navigationBarColor = color;
            return this;
        }

        public Builder setRightMenuIcons(JSONArray icons) {
            params.menuItems = icons;
            return this;
        }

        public Builder setTitleBarMaskColor(String color) {
            params.maskColor = color;
            return this;
        }

        public ActionBarParams build() {
            return params;
        }
    }
}
