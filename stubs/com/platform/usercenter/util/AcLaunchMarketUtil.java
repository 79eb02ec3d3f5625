// Stand-in for the account SDK's store launcher (a sign-in service, not rebuilt): opens the store
// link, or the web link when no store app takes it.
package com.platform.usercenter.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AcLaunchMarketUtil {
    private AcLaunchMarketUtil() {
    }

    public static void intentToMarketApp(Context context, String uri, String httpUri, long timeout) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(httpUri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
