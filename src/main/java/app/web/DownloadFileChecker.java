/*
 * Decides whether a link points at a downloadable file by matching the end of its URI path against
 * suffixes read from ConfigStore under CONFIG_KEY, joined by the literal separator "$|$". The
 * instance list stays empty until loadSuffixes runs, so isDownloadableFile answers false before
 * that. openInBrowser hands a url to an app that handles a browsable VIEW intent.
 */
package app.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import config.ConfigStore;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadFileChecker {

    public static final String CONFIG_KEY = "common_k_w_o_b_f_s_p_0515";

    /**
     * Splits into ".apk" and ".pdf".
     */
    public static final String DEFAULT_SUFFIXES = ".apk$|$.pdf";

    public final List<String> suffixes = new ArrayList<>();

    public static void loadSuffixesInto(List<String> list) {
        String suffixStr = ConfigStore.getString(AppUtils.getAppContext(), CONFIG_KEY, DEFAULT_SUFFIXES);
        if (!TextUtils.isEmpty(suffixStr)) {
            // Both $ and | are regex metacharacters, hence the escapes; empty pieces, such as the
            // middle one of "a$|$$|$b", are skipped below.
            String[] split = suffixStr.split("\\$\\|\\$");
            if (split.length == 0) {
                return;
            }
            for (String str : split) {
                if (!TextUtils.isEmpty(str)) {
                    list.add(str);
                }
            }
        }
    }

    /**
     * 使用外部浏览器打开
     */
    public void openInBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        activity.startActivity(intent);
    }

    public void loadSuffixes() {
        loadSuffixesInto(suffixes);
    }

    public boolean isDownloadableFile(String linkUrl) {
        try {
            Uri uri = Uri.parse(linkUrl);
            String endStr = uri.getPath();
            if (TextUtils.isEmpty(endStr)) {
                return false;
            }
            for (String item : suffixes) {
                if (endStr.endsWith(item)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
