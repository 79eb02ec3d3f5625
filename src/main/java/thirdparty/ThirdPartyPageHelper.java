package thirdparty;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.event.AppConfig;

/**
 * A third-party page is an http(s) page whose host is not one of the app's white domains
 * (AppConfig.getWhiteList, the ones the JS bridge trusts). The web fragment shows its risk tips
 * and a loading layer over such a page until it has loaded.
 */
public class ThirdPartyPageHelper {

    public static boolean isThirdPartyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        List<String> whiteList = AppConfig.INSTANCE.getWhiteList();
        for (String domain : whiteList) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            String bare = domain.startsWith(".") ? domain.substring(1) : domain;
            if (host.equalsIgnoreCase(bare) || host.endsWith("." + bare)) {
                return false;
            }
        }
        return true;
    }

    public static void showRiskTips(Fragment fragment, String url, View riskTipsLayout) {
        if (riskTipsLayout != null) {
            riskTipsLayout.setVisibility(isThirdPartyUrl(url) ? View.VISIBLE : View.GONE);
        }
    }

    public static void showLoading(Fragment fragment, View loadingLayout) {
        if (loadingLayout != null && fragment.isAdded()) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public static void hideLoading(View loadingLayout) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
