/*
 * Builds the WebView user-agent string by appending to the WebView's default agent a bridge
 * marker, an app channel with the app's build signature, and a fixed SDK version tag.
 */
package app.web;

import android.content.Context;
import android.webkit.WebSettings;

import app.mime.PackageVersionUtils;
import app.util2.AppUtils;

public class WebUserAgent {

    public static String getAppChannel(Context context) {
        String packageName = AppUtils.getPackageName(context);
        // Several package names share one channel. Unknown packages fall through to the default,
        // and the package name itself is used as the channel.
        switch (packageName) {
            case "com.jalrovik.finance":
                return "finance";
            case "com.jalrovik.wallet":
            case "com.coloros.wallet":
                return "wallet";
            case "com.heytap.tas":
                return "tas";
            default:
                break;
        }
        return packageName;
    }

    public static String getSdkVersion() {
        return "5.2.1.17";
    }

    public static String buildUserAgent(WebSettings webSettings) {
        final String sdkVersion = getSdkVersion();
        return webSettings.getUserAgentString()
                + " JSBridge/1 "
                + getAppChannel(AppUtils.getAppContext()) + "/" + PackageVersionUtils.getBuildSignature(AppUtils.getAppContext())
                + " JalrovikWebSDK/" + sdkVersion;
    }
}
