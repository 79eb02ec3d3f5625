/*
 * Fills a WebView activity's menu from a JSON array. parseMenuItems turns the array into
 * ListenerHolder objects, updateMenuItems hides every MenuItem and then re-enables the first few,
 * and bindMenuView fills each one's action view. The number shown is the smallest of the parsed
 * count, a count stored in PrefsStore and MAX_MENU_ITEMS. Each shown item gets accessibility
 * settings, an icon or title, and a click that runs the holder's JavaScript method.
 */
package com.pririvan.webview.tool;

import app.util2.AppUtils;


import imageloader.ImageLoader;

import service.ServiceLocator;

import prefs.PrefsStore;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.jalrovik.webview.R;
import com.jalrovik.webview.web.WebviewLoadingActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public class OffMenuMgr {
    public static final int MAX_MENU_ITEMS = 3;
    public static final String MENU_COUNT_KEY = "key_r_m_i_m_c_0901";

    /**
     * Inflates web_menu_right before binding, because bindMenuView looks up views in that layout;
     * the item becomes visible whether or not the holder is showable.
     */
    public static void setupMenuItem(WebviewLoadingActivity activity, MenuItem item, ListenerHolder holder) {
        item.setVisible(true);
        item.setActionView(R.layout.web_menu_right);
        bindMenuView(activity, item, holder);
    }


    /**
     * 更新菜单项方法
     */
    public static void updateMenuItems(WebviewLoadingActivity activity, List<MenuItem> items, @NonNull JSONArray menuItemsArray) {
        // 步骤1: 使用Gson一次性解析整个JSON数组
        List<ListenerHolder> listenerHolders = parseMenuItems(menuItemsArray);

        // 步骤2: 隐藏所有现有菜单项
        for (MenuItem item : items) {
            // Hiding everything first keeps items past the new visible count hidden when an update
            // has fewer entries.
            item.setVisible(false);
        }
        // 步骤3: 设置需要显示的菜单项
        int visibleCount = getVisibleCount(listenerHolders);

        // Holders and items pair by index, and items must have at least visibleCount entries; e.g.
        // 5 holders with stored count 2 show items 0 and 1.
        for (int i = 0; i < visibleCount; i++) {
            ListenerHolder holder = listenerHolders.get(i);
            MenuItem menuItem = items.get(i);
            setupMenuItem(activity, menuItem, holder);
        }
    }

    /**
     * 获取配置的最大显示菜单数量，最多为 3
     */
    public static int getMaxMenuCount() {
        // For example, stored "5" gives 3 and stored "1" gives 1; a stored zero or negative value
        // passes through and shows nothing.
        return Math.min(getStoredMenuCount(), MAX_MENU_ITEMS);
    }

    /**
     * Missing, empty or non-integer text falls back to MAX_MENU_ITEMS.
     */
    public static int getStoredMenuCount() {
        String countStr = PrefsStore.getInstance().getString(AppUtils.getAppContext(), MENU_COUNT_KEY, "");
        if (TextUtils.isEmpty(countStr)) {
            return MAX_MENU_ITEMS;
        }
        try {
            return Integer.parseInt(countStr);
        } catch (Exception e) {
            return MAX_MENU_ITEMS;
        }
    }

    public static int getVisibleCount(@NonNull List<ListenerHolder> holders) {
        return Math.min(getMaxMenuCount(), holders.size());
    }

    public static List<ListenerHolder> parseMenuItems(JSONArray menuItemsArray) {
        Type listType = new TypeToken<List<ListenerHolder>>() {}.getType();
        Gson gson = new Gson();
        // String.valueOf yields the array's JSON text, and the type token keeps the element type
        // that erasure would lose; "[]" gives an empty list.
        return gson.fromJson(String.valueOf(menuItemsArray), listType);
    }

    public static boolean isShowable(ListenerHolder holder) {
        // Needs the show flag to equal VALUE_TRUE, ignoring case, plus an icon URL or a title.
        return WebviewLoadingActivity.VALUE_TRUE.equalsIgnoreCase(holder.getShowFlag())
                && (!TextUtils.isEmpty(holder.getIconUrl()) || !TextUtils.isEmpty(holder.getTitle()));
    }

    public static void bindMenuView(WebviewLoadingActivity activity, MenuItem item, ListenerHolder holder) {
        // 获取自定义布局视图
        View customView = item.getActionView();

        TextView contentTv = customView.findViewById(R.id.content);
        ImageView iconIv = customView.findViewById(R.id.icon);
        
        // 设置ActionView的accessibility标记
        ViewCompat.setAccessibilityDelegate(customView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
        
        // 设置内容区域的accessibility查询标记
        if (contentTv != null) {
            // The inner views are hidden from accessibility so only the action view's description
            // is read.
            contentTv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        
        // 设置icon的accessibility查询标记
        if (iconIv != null) {
            iconIv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        
        // 设置ActionView的accessibility查询标记
        customView.setImportantForAccessibility(holder.getImportantForAccessibility());
        // 无障碍描述优先使用配置的描述，其次是标题，默认为"更多"
        String contentDescription = TextUtils.isEmpty(holder.getTitle()) ? "更多" : holder.getTitle();
        // For example, title "Share" with no accessibility text gives "Share".
        contentDescription = TextUtils.isEmpty(holder.getAccessibilityText()) ? contentDescription : holder.getAccessibilityText();
        customView.setContentDescription(contentDescription);

        // Accessibility setup above applies to every holder, but the content and the click
        // listener apply only to showable ones.
        if (!isShowable(holder)) {
            return;
        }

        // An icon URL takes precedence over the title: the text view is hidden and only the image
        // is loaded.
        if (!TextUtils.isEmpty(holder.getIconUrl())) {
            if (contentTv != null) {
                contentTv.setVisibility(View.GONE);
            }
            ImageLoader imageloader = (ImageLoader) ServiceLocator.getInstance().getService("IMAGELOADER");
            // With no loader registered under IMAGELOADER, the icon stays empty.
            if (imageloader != null && iconIv != null) {
                imageloader.loadImageInto(activity, holder.getIconUrl(), iconIv);
            }
        } else {
            if (iconIv != null) {
                iconIv.setVisibility(View.GONE);
            }
            if (contentTv != null) {
                contentTv.setVisibility(TextUtils.isEmpty(holder.getTitle()) ? View.GONE : View.VISIBLE);
                contentTv.setText(holder.getTitle());
            }
        }

        // 设置点击事件
        customView.setOnClickListener(v -> {
            // 在这里处理菜单点击事件
            if (activity != null) {
                String method = holder.getJsMethod();
                // Passes the holder's method name to the activity; with a null activity the click
                // does nothing.
                activity.runJsMethod(method);
            }
        });
    }
}
