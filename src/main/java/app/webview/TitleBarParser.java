/*
 * Converts a JSON object of title-bar settings into an ActionBarParams through its Builder. parse
 * picks the format from the version key: "V3" in any letter case goes to parseV3, and anything
 * else, including a missing key, goes to parseLegacy. The legacy path passes every field to the
 * builder, with a default for absent keys. The V3 path sets only keys present in the JSON and
 * leaves the rest to the builder's own values. Both derive and always set the content description
 * the same way, and only V3 reads titleBarMaskColor.
 */
package app.webview;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class TitleBarParser {

    /**
     * Content description used when both contentDescription and nextText are empty.
     */
    public static final String DEFAULT_DESCRIPTION = "更多";
    public static final String KEY_VERSION = "version";
    public static final String VERSION_V3 = "V3";

    public static final String KEY_TITLE = "title";
    public static final String KEY_IS_NEED_BACK_ICON = "isNeedBackIcon";
    public static final String KEY_BACK_TEXT = "backText";
    public static final String KEY_NEXT_TEXT = "nextText";
    public static final String KEY_IS_NEED_RIGHT_ICON = "isNeedRightIcon";
    public static final String KEY_TITLE_COLOR = "titleColor";
    public static final String KEY_STATUSBAR_TINT = "statusbarTint";
    public static final String KEY_HOME_AS_UP_INDICATOR = "homeAsUpIndicator";
    public static final String KEY_HOME_AS_UP_INDICATOR_COLOR = "homeAsUpIndicatorColor";
    public static final String KEY_HOME_AS_UP_INDICATOR_URL = "homeAsUpIndicatorUrl";
    public static final String KEY_RIGHT_BUTTON_ENABLE = "rightButtonEnable";
    //disable or enable centerTitle, default disable
    public static final String KEY_USE_CENTER_TITLE = "useCenterTitle";
    public static final String KEY_MENU_ICON_URL = "menuIconUrl";
    public static final String KEY_CONTENT_DESCRIPTION = "contentDescription";
    public static final String KEY_IMPORTANT_FOR_ACCESSIBILITY = "importantForAccessibility";
    public static final String KEY_IS_TOOLBAR_BG_SHOW = "isToolbarBgShow";

    public static final String KEY_IS_TRANSLUCENT_BAR = "isTranslucentBar";
    public static final String KEY_TRANSLUCENT_BAR_COLOR = "translucentBarColor";
    public static final String KEY_BAR_FADE_IN = "barFadeIn";
    public static final String KEY_NAVIGATION_BAR_COLOR = "navigationBarColor";
    public static final String KEY_RIGHT_MENU_ICONS = "rightMenuIcons";
    public static final String KEY_TITLE_BAR_MASK_COLOR = "titleBarMaskColor";
    /**
     * These strings are the defaults for rightButtonEnable and useCenterTitle, which are read and
     * passed on as strings, not booleans.
     */
    public static final String VALUE_TRUE = "true";
    public static final String VALUE_FALSE = "false";

    public static ActionBarParams parse(int pageId,@NotNull JSONObject json) {
        // The has() check keeps a missing key on the legacy path. The value is upper-cased, so
        // "v3" also selects parseV3, while "V3.1" does not.
        if (json.has(KEY_VERSION) && TextUtils.equals(VERSION_V3, json.optString(KEY_VERSION, "").toUpperCase())){
            return parseV3(pageId, json);
        }
        return parseLegacy(pageId, json);
    }

    public static ActionBarParams parseLegacy(int pageId, JSONObject json) {
        String nexttext = json.optString(KEY_NEXT_TEXT, "");
        String contentDescription = json.optString(KEY_CONTENT_DESCRIPTION, "");
        // Fallback order is explicit contentDescription, then nextText, then DEFAULT_DESCRIPTION.
        // For example, {"nextText":"Share"} gives "Share" and {} gives the default.
        if (TextUtils.isEmpty(contentDescription)){
            if (TextUtils.isEmpty(nexttext)){
                contentDescription = DEFAULT_DESCRIPTION;
            }else {
                contentDescription = nexttext;
            }
        }
        // Every setter is called even for absent keys. optString without a default yields an empty
        // string and optJSONArray yields null. The booleans fall back to the listed defaults: back
        // icon and toolbar background on; right icon, translucent bar and fade-in off.
        return ActionBarParams.Builder.create()
                .setPageId(pageId)
                .setTitle(json.optString(KEY_TITLE, ""))
                .setNeedBackIcon(json.optBoolean(KEY_IS_NEED_BACK_ICON, true))
                .setBackText(json.optString(KEY_BACK_TEXT, ""))
                .setNextText(nexttext)
                .setNeedRightIcon(json.optBoolean(KEY_IS_NEED_RIGHT_ICON, false))
                .setContentDescription(contentDescription)
                .setImportantForAccessibility(json.optInt(KEY_IMPORTANT_FOR_ACCESSIBILITY, 0))
                .setTitleColor(json.optString(KEY_TITLE_COLOR))
                .setStatusbarTint(json.optString(KEY_STATUSBAR_TINT))
                .setHomeAsUpIndicator(json.optString(KEY_HOME_AS_UP_INDICATOR))
                .setHomeAsUpIndicatorColor(json.optString(KEY_HOME_AS_UP_INDICATOR_COLOR))
                .setHomeAsUpIndicatorUrl(json.optString(KEY_HOME_AS_UP_INDICATOR_URL))
                .setRightButtonEnable(json.optString(KEY_RIGHT_BUTTON_ENABLE, VALUE_TRUE))
                .setUseCenterTitle(json.optString(KEY_USE_CENTER_TITLE, VALUE_FALSE))
                .setMenuIconUrl(json.optString(KEY_MENU_ICON_URL))
                .setToolbarBgShow(json.optBoolean(KEY_IS_TOOLBAR_BG_SHOW, true))
                .setTranslucentBar(json.optBoolean(KEY_IS_TRANSLUCENT_BAR, false))
                .setVersion(json.optString(KEY_VERSION))
                .setTranslucentBarColor(json.optString(KEY_TRANSLUCENT_BAR_COLOR, ""))
                .setBarFadeIn(json.optBoolean(KEY_BAR_FADE_IN, false))
                .setNavigationBarColor(json.optString(KEY_NAVIGATION_BAR_COLOR))
                .setRightMenuIcons(json.optJSONArray(KEY_RIGHT_MENU_ICONS))
                .build();
    }

    /**
     * A missing key skips its setter, so the builder keeps its own value. Content description, and
     * importantForAccessibility (0 when absent), are set unconditionally.
     */
    public static ActionBarParams parseV3(int pageId, JSONObject json) {

        ActionBarParams.Builder builder =  ActionBarParams.Builder.create()
                .setPageId(pageId);

        if (json.has(KEY_TITLE)){
            builder.setTitle(json.optString(KEY_TITLE, ""));
        }
        if (json.has(KEY_IS_NEED_BACK_ICON)){
            // Behind has(), the optBoolean default matters only when the value exists but cannot
            // be read as a boolean, such as "yes".
            builder.setNeedBackIcon(json.optBoolean(KEY_IS_NEED_BACK_ICON, true));
        }
        if (json.has(KEY_BACK_TEXT)){
            builder.setBackText(json.optString(KEY_BACK_TEXT, ""));
        }
        // Read even when the key is absent so the content-description fallback below can use it;
        // the setter still runs only for a present key.
        String nexttext = json.optString(KEY_NEXT_TEXT, "");
        if (json.has(KEY_NEXT_TEXT)){
            builder.setNextText(nexttext);
        }
        String contentDescription = json.optString(KEY_CONTENT_DESCRIPTION, "");
        if (TextUtils.isEmpty(contentDescription)){
            if (TextUtils.isEmpty(nexttext)){
                contentDescription = DEFAULT_DESCRIPTION;
            }else {
                contentDescription = nexttext;
            }
        }
        builder.setContentDescription(contentDescription);
        builder.setImportantForAccessibility(json.optInt(KEY_IMPORTANT_FOR_ACCESSIBILITY, 0));
        if (json.has(KEY_IS_NEED_RIGHT_ICON)){
            builder.setNeedRightIcon(json.optBoolean(KEY_IS_NEED_RIGHT_ICON, false));
        }
        if (json.has(KEY_TITLE_COLOR)){
            builder.setTitleColor(json.optString(KEY_TITLE_COLOR));
        }
        if (json.has(KEY_STATUSBAR_TINT)){
            builder.setStatusbarTint(json.optString(KEY_STATUSBAR_TINT));
        }
        if (json.has(KEY_HOME_AS_UP_INDICATOR)){
            builder.setHomeAsUpIndicator(json.optString(KEY_HOME_AS_UP_INDICATOR));
        }
        if (json.has(KEY_HOME_AS_UP_INDICATOR_COLOR)){
            builder.setHomeAsUpIndicatorColor(json.optString(KEY_HOME_AS_UP_INDICATOR_COLOR));
        }
        if (json.has(KEY_HOME_AS_UP_INDICATOR_URL)){
            builder.setHomeAsUpIndicatorUrl(json.optString(KEY_HOME_AS_UP_INDICATOR_URL));
        }
        if (json.has(KEY_RIGHT_BUTTON_ENABLE)){
            builder.setRightButtonEnable(json.optString(KEY_RIGHT_BUTTON_ENABLE, VALUE_TRUE));
        }
        if (json.has(KEY_USE_CENTER_TITLE)){
            builder.setUseCenterTitle(json.optString(KEY_USE_CENTER_TITLE, VALUE_FALSE));
        }
        if (json.has(KEY_MENU_ICON_URL)){
            builder.setMenuIconUrl(json.optString(KEY_MENU_ICON_URL));
        }
        if (json.has(KEY_IS_TOOLBAR_BG_SHOW)){
            builder.setToolbarBgShow(json.optBoolean(KEY_IS_TOOLBAR_BG_SHOW, true));
        }
        if (json.has(KEY_IS_TRANSLUCENT_BAR)){
            builder.setTranslucentBar(json.optBoolean(KEY_IS_TRANSLUCENT_BAR, false));
        }
        // Stores the raw string as given, so "v3" stays lowercase even though parse matched it
        // case-insensitively.
        if (json.has(KEY_VERSION)){
            builder.setVersion(json.optString(KEY_VERSION));
        }
        if (json.has(KEY_TRANSLUCENT_BAR_COLOR)){
            builder.setTranslucentBarColor(json.optString(KEY_TRANSLUCENT_BAR_COLOR, ""));
        }
        if (json.has(KEY_BAR_FADE_IN)){
            builder.setBarFadeIn(json.optBoolean(KEY_BAR_FADE_IN, false));
        }
        if (json.has(KEY_NAVIGATION_BAR_COLOR)){
            builder.setNavigationBarColor(json.optString(KEY_NAVIGATION_BAR_COLOR));
        }
        if (json.has(KEY_RIGHT_MENU_ICONS)){
            builder.setRightMenuIcons(json.optJSONArray(KEY_RIGHT_MENU_ICONS));
        }
        // Read only on this path; parseLegacy never sets a mask color.
        if (json.has(KEY_TITLE_BAR_MASK_COLOR)){
            builder.setTitleBarMaskColor(json.optString(KEY_TITLE_BAR_MASK_COLOR));
        }
        return builder.build();
    }
}
