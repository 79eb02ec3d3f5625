// Stand-in for the OEM system SDK's DownloadsWrapper (OEM system library, not served): the download provider's URI and its status classes (2xx success; 2xx, 4xx and 5xx final).
package com.color.inner.provider;

import android.net.Uri;

public final class DownloadsWrapper {
    private DownloadsWrapper() {
    }

    public static final class Impl {
        public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

        private Impl() {
        }
    }

    public static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }

    public static boolean isStatusCompleted(int status) {
        return isStatusSuccess(status) || (status >= 400 && status < 600);
    }
}
