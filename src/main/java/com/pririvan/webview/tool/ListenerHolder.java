package com.pririvan.webview.tool;

/**
 * One item of a page's right-hand menu as the page sends it (setClientTitle's menuItems, parsed
 * by Gson): shown or not, icon or title, the JS method it calls, and its accessibility text.
 */
public class ListenerHolder {
    public String showFlag;
    public String iconUrl;
    public String title;
    public int importantForAccessibility;
    public String accessibilityText;
    public String jsMethod;

    public String getShowFlag() {
        return showFlag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getImportantForAccessibility() {
        return importantForAccessibility;
    }

    public String getAccessibilityText() {
        return accessibilityText;
    }

    public String getJsMethod() {
        return jsMethod;
    }
}
